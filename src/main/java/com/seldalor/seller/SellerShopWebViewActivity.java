package com.seldalor.seller;

import com.seldalor.browser.ComWebViewActivity;

/**
 * A seller's shop page, opened in the app's browser from the "WAP" extra (the shop address with
 * the seller's member id).
 */
public class SellerShopWebViewActivity extends ComWebViewActivity {
}
