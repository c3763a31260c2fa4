/*
 * View and presenter interfaces: the view shows the moment guide, and the presenter records that
 * it was shown.
 */
package com.seldalor.activity;

public class MomentGuideContract {

    public interface MomentGuideView extends BaseView<MomentGuidePresenterContract> {

        void showMomentGuide();

    }

    public interface MomentGuidePresenterContract extends Startable {


        void markMomentGuideShown();

    }

}
