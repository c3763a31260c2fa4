/*
 * A serializable holder for the two string values of a take-over response.
 */
package com.seldalor.order;

import java.io.Serializable;

public class TakeOverData implements Serializable {
    public String Accounts;
    public String Growths;

}
