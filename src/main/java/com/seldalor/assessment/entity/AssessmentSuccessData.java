/*
 * Carries two public string fields, Accounts and Growths, with no accessors.
 */
package com.seldalor.assessment.entity;

import java.io.Serializable;

public class AssessmentSuccessData implements Serializable {
    public String Accounts;
    public String Growths;
}
