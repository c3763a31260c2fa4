/*
 * Wraps a like-count response whose data object holds the count; getLikes unwraps it.
 */
package com.seldalor.bbs.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.io.Serializable;

public class LikeEntity extends BaseHaitaoEntity {

    private Likes data;

    public int getLikes() {
        // Returns -100 when data is missing, a fixed value that a caller can check for instead of
        // a count.
        return data != null ? data.getLikes() : -100;
    }

    /**
     * 点赞实体
     */
    class Likes implements Serializable {

        /**
         * The constant serialVersionUID.
         */
        private static final long serialVersionUID = 4855014079670933426L;

        private int Likes;

        public int getLikes() {
            return Likes;
        }

        public void setLikes(int likes) {
            Likes = likes;
        }

        @Override
        public String toString() {
            return "Likes{" +
                    "Likes=" + Likes +
                    '}';
        }
    }

    /**
     * Replaces the wrapped count; passing null makes getLikes return -100.
     */
    public void setData(Likes data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LikeEntity{" +
                "data=" + data +
                '}';
    }
}
