package com.seldalor.mvb.model;

public class Test {

	private int value;

}
