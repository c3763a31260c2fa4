/*
 * Response entity that adds an OwnInfoData payload to the base flag and message; toString prints
 * only the payload.
 */
package com.seldalor.base.entity;

public class OwnInfoEntity extends BaseHaitaoEntity {

    private OwnInfoData data;

    public OwnInfoData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "OwnInfoEntity{" +
                "data=" + data +
                '}';
    }
}
