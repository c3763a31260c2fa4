/*
 * A model result that carries one public text string; LoginTestModel's requestTest produces it.
 */
package com.seldalor.activity;

import com.seldalor.mvb.model.IModelResult;

public class TextModelResult implements IModelResult{
    public String text;

    public TextModelResult(String text){
        this.text=text;
    }
}
