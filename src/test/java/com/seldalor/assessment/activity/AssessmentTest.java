/*
 * Each test starts one review screen with its extras through start and serves canned list or
 * submit answers. It then waits for the expected texts to show through Views.texts. The publishing
 * test also checks the sent form fields, the success screen and the refresh broadcast. The seller
 * paging test follows the pull-to-refresh mode, with reviewRequests picking the review-list
 * requests out in recorded order.
 */
package com.seldalor.assessment.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldalor.ServerRule;
import com.seldalor.activity.R;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.order.Views;
import com.seldalor.share.activity.PublishAssessmentSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviews: writing one for an order's products, the orders waiting for one, and reading those of a product and of a seller. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * One review with a total of 1, shared by the product and seller list tests.
     */
    private static final String REVIEWS = "{\"flag\":0,\"msg\":\"\",\"data\":[{\"BuyerID\":\"9\",\"BuyerNote\":\"Tastes fresh\","
            + "\"CreateTime\":\"1700000000\",\"Buyer\":{\"NickName\":\"Ann\"},\"Price\":\"50\",\"ProductID\":\"101\",\"Subject\":\"Green tea\","
            + "\"BuyerPictures\":\"\",\"BuyerPicturesThumb\":\"\"}],\"extra\":{\"total\":\"1\",\"page\":\"1\",\"pageSize\":\"20\"}}";

    private static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent extras) {
        // setClass points the given intent at the screen, so callers pass only extras.
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
    }

    @Test
    public void publishingSendsScoresAndNoteThenShowsSuccess() throws Exception {
        // The extra is JSON text: the review is keyed by productId P1, not originProductId, and
        // jumpCode is passed on to the success screen.
        String products = "{\"root\":[{\"imgURL\":\"a.jpg\",\"title\":\"Green tea\",\"tradeType\":\"\",\"country\":\"CN\","
                + "\"productId\":\"P1\",\"originProductId\":\"101\",\"price\":\"50\"}],\"jumpCode\":1001}";
        Activity activity = start(PublishAssessmentActivity.class, new Intent().putExtra("ordeProducts", products)).get();
        // With no scores or note, the click only shows the prompt toast and sends nothing.
        activity.findViewById(R.id.btPublishAssessment).performClick();
        assertEquals("请对物流、服务打分，填写对宝贝的评价。", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("api/review-product/add"));

        ((RatingBar) activity.findViewById(R.id.rbScore)).setRating(5);
        ((EditText) activity.findViewById(R.id.etAssessment)).setText("Very fresh");
        ((RatingBar) activity.findViewById(R.id.rbService)).setRating(2.5f);
        ((RatingBar) activity.findViewById(R.id.rbBusiness)).setRating(4);
        // The answer is set only now, after the refused click has shown that no request left.
        server.answer("api/review-product/add", "{\"flag\":0,\"msg\":\"\",\"data\":{\"Growths\":\"10\"}}");
        activity.findViewById(R.id.btPublishAssessment).performClick();
        assertTrue(ServerRule.idleUntil(activity::isFinishing, 5));
        String sent = server.request("api/review-product/add");
        // The form keys each product's note and score by productId; 2.5 stars on rbService reaches
        // the server as 3.0, and rbBusiness is sent as LogisticScore.
        assertTrue(sent, sent.contains("Reviews[P1][BuyerNote]=Very fresh") && sent.contains("Reviews[P1][ProductScore]=5.0")
                && sent.contains("ServiceScore=3.0") && sent.contains("LogisticScore=4.0"));
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishAssessmentSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(1001, success.getIntExtra("jumpCode", 0));
        // The first broadcast sent must be the order refresh.
        assertEquals("toRefreshOrder", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void ordersAwaitingReviewReloadFromFirstPageOnReturn() throws Exception {
        server.answer("api/escrow/buyer-list", "{\"flag\":0,\"msg\":\"\",\"data\":[{\"EscrowID\":\"E1\",\"Status\":\"TRANSACTION_COMPLETE\","
                + "\"IsReviewed\":\"N\",\"CreateTimeStamp\":\"1700000000\",\"BuyerActurlPay\":\"60\",\"TaxAmount\":\"0\",\"ArgueID\":\"0\","
                + "\"Seller\":{\"NickName\":\"Shop Seven\"},\"Products\":[{\"Subject\":\"Green tea\",\"Price\":\"50\",\"Quantity\":\"1\"}]}],"
                + "\"extra\":{\"total\":\"1\",\"page\":\"1\",\"pageSize\":\"20\"}}");
        ActivityController<UnAssessmentActivity> controller = start(UnAssessmentActivity.class,
                new Intent().putExtra("assessment_entry_type", "assessment_entry_user"));
        Activity activity = controller.get();
        assertTrue(ServerRule.idleUntil(() -> Views.texts(activity).contains("[Green tea]"), 5));
        // The list asks only for orders waiting on the buyer's review.
        assertTrue(server.request("api/escrow/buyer-list").contains("Status=WAIT_BUYER_REVIEW"));
        assertTrue(Views.texts(activity).contains("[评价]"));

        // An empty first page for the reload, so the old row must disappear.
        server.answer("api/escrow/buyer-list", "{\"flag\":0,\"msg\":\"\",\"data\":[],\"extra\":{\"total\":\"0\",\"page\":\"1\",\"pageSize\":\"20\"}}");
        // Pausing and resuming, as on return from writing a review, must trigger the reload.
        controller.pause().resume();
        assertTrue(Views.texts(activity), ServerRule.idleUntil(() -> server.requests().size() >= 2 && !Views.texts(activity).contains("[Green tea]"), 5));
        // "page=1&" with the ampersand, so page=10 or later cannot match.
        assertTrue(server.requests().get(1), server.requests().get(1).contains("page=1&"));
    }

    @Test
    public void productReviewsAreListedWithTheirCount() throws Exception {
        server.answer("api/review-product/list", REVIEWS);
        Activity activity = start(ProductDetailAssessmentActivity.class, new Intent().putExtra("ProductID", "101")).get();
        assertTrue(ServerRule.idleUntil(() -> Views.texts(activity).contains("[Tastes fresh]"), 5));
        assertTrue(server.request("api/review-product/list").contains("ProductID=101"));
        assertTrue(Views.texts(activity), Views.texts(activity).contains("[共 1 条评价][Ann]"));
    }

    @Test
    public void sellerReviewsShowItsScores() throws Exception {
        server.answer("api/review-product/list", REVIEWS);
        server.answer("api/member/get-scores", "{\"flag\":0,\"msg\":\"\",\"data\":{\"ProductScore\":\"4.8\",\"ServiceScore\":\"4.6\",\"LogisticScore\":\"4.5\"}}");
        Activity activity = start(SellerCommentDetailActivity.class, new Intent().putExtra("sellerID", "7").putExtra("name", "Shop Seven").putExtra("picurl", "a.jpg")).get();
        // Each score view is found inside its rating layout by the shared scoreTv id.
        TextView productScore = activity.findViewById(R.id.rbProductScore).findViewById(R.id.scoreTv);
        // The reviews and the scores come in answers of their own.
        assertTrue(ServerRule.idleUntil(() -> Views.texts(activity).contains("[Tastes fresh]") && "4.8分".equals(productScore.getText().toString()), 5));
        // The seller id goes out as MemberID for the scores and as SellerID for the review list.
        assertTrue(server.request("api/member/get-scores").contains("MemberID=7"));
        assertTrue(server.request("api/review-product/list").contains("SellerID=7"));
        // The seller's name and the review count are shown side by side.
        assertTrue(Views.texts(activity), Views.texts(activity).contains("[Shop Seven][1]"));
    }

    /**
     * Keeps the review-list requests in recorded order, leaving out the scores request, so index 1
     * is the second list request.
     */
    private List<String> reviewRequests() {
        List<String> found = new ArrayList<String>();
        for (String request : server.requests()) {
            if (request.contains("api/review-product/list")) {
                found.add(request);
            }
        }
        return found;
    }

    @Test
    public void sellerReviewsPageOnAgainAfterARefresh() throws Exception {
        StringBuilder page = new StringBuilder("{\"flag\":0,\"msg\":\"\",\"data\":[");
        // Twenty reviews with total 40 and pageSize 20 make two pages, and the same answer serves
        // both.
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append("{\"BuyerID\":\"9\",\"BuyerNote\":\"Note ").append(i)
                    .append("\",\"CreateTime\":\"1700000000\",\"Buyer\":{\"NickName\":\"Ann\"},\"ProductID\":\"101\"}");
        }
        server.answer("api/review-product/list", page.append("],\"extra\":{\"total\":\"40\",\"page\":\"1\",\"pageSize\":\"20\"}}").toString());
        server.answer("api/member/get-scores", "{\"flag\":0,\"msg\":\"\",\"data\":{\"ProductScore\":\"4.8\",\"ServiceScore\":\"4.6\",\"LogisticScore\":\"4.5\"}}");
        SellerCommentDetailActivity activity = start(SellerCommentDetailActivity.class, new Intent().putExtra("sellerID", "7")).get();
        PullToRefreshBase<?> list = ((PullToRefreshWithNoDataView) activity.findViewById(R.id.commentListView)).getPullRefreshView();
        assertTrue(ServerRule.idleUntil(() -> Views.texts(activity).contains("[Note 0]"), 5));
        // Two pages of 20: a pull-up loads the second, the next one finds no more.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        // Called directly with null in place of a pull gesture.
        activity.onPullUpToRefresh(null);
        assertTrue(ServerRule.idleUntil(() -> reviewRequests().size() == 2, 5));
        assertTrue(reviewRequests().get(1).contains("page=2"));
        activity.onPullUpToRefresh(null);
        // With both pages loaded, a further pull-up leaves only pull-down on, and the mode changes
        // within the call.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        // A pull-down reloads from the start and turns pull-up back on.
        activity.onPullDownToRefresh(null);
        assertTrue(ServerRule.idleUntil(() -> reviewRequests().size() == 3, 5));
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
    }
}
