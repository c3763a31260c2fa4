/*
 * Robolectric tests of the discover tab. Each test stubs the team reply at
 * api/nav/advert-team-products, opens the main screen on that tab, and checks the shown text.
 * Every test sets this stub before open so that the tab's first request finds it. A restub after
 * open only reaches later requests, such as a pull-down refresh or a second screen.
 */
package com.seldalor.discover;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.seldalor.ServerRule;
import com.seldalor.ShownTexts;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.entry.MainEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The discover tab of the main screen: its product teams. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class DiscoverFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    private MainEntryActivity open() throws Exception {
        // The extra selects the discover tab by its index in the title enum.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainEntryActivity.class)
                .putExtra("NEED_TO_SWITCH_INDEX", EntryBasicInfo.TitleEnum.TO_DISCOVER.getIndex());
        final MainEntryActivity main = Robolectric.buildActivity(MainEntryActivity.class, intent).setup().get();
        // Each stub names its first team Weekend picks, so waiting for that title waits for the
        // first reply. The result is not asserted here.
        ServerRule.idleUntil(() -> ShownTexts.of(main).contains("Weekend picks"), 5);
        return main;
    }

    @Test
    public void discoverTabShowsProductTeams() throws Exception {
        server.answer("api/nav/advert-team-products", "{\"flag\":0,\"data\":[{\"AdvertTeamID\":\"T1\",\"Title\":\"Weekend picks\","
                + "\"Products\":[{\"ProductID\":\"P1\",\"Subject\":\"Matcha tin 100g\",\"FinalPrice\":\"68.00\"}]}],"
                + "\"extra\":{\"page\":1,\"pageSize\":20,\"total\":1}}");
        final MainEntryActivity main = open();
        assertTrue(ShownTexts.of(main), ShownTexts.of(main).contains("Weekend picks"));
        // Checks that the tab did send the team request.
        assertTrue(server.request("api/nav/advert-team-products") != null);
    }

    @Test
    public void teamWithAnEvenCountAndAMoreTileShowsItsLastProduct() throws Exception {
        // Two products, an even count, with ShowMore Y and hasMoreProductThisTeam N. Both products
        // must still show.
        server.answer("api/nav/advert-team-products", "{\"flag\":0,\"data\":[{\"AdvertTeamID\":\"T1\",\"Title\":\"Weekend picks\","
                + "\"ShowMore\":\"Y\",\"hasMoreProductThisTeam\":\"N\",\"Products\":["
                + "{\"ProductID\":\"P1\",\"Subject\":\"Matcha tin 100g\",\"FinalPrice\":\"68.00\"},"
                + "{\"ProductID\":\"P2\",\"Subject\":\"Oolong tin 50g\",\"FinalPrice\":\"42.00\"}]}],"
                + "\"extra\":{\"page\":1,\"pageSize\":20,\"total\":2}}");
        final MainEntryActivity main = open();
        assertTrue(ShownTexts.of(main), ShownTexts.of(main).contains("Matcha tin 100g"));
        assertTrue(ShownTexts.of(main), ShownTexts.of(main).contains("Oolong tin 50g"));
    }

    @Test
    public void teamWithoutProductsLetsTheLaterTeamsShow() throws Exception {
        // The first team has no Products key at all, yet the second team's products must still be
        // laid out.
        server.answer("api/nav/advert-team-products", "{\"flag\":0,\"data\":[{\"AdvertTeamID\":\"T1\",\"Title\":\"Weekend picks\"},"
                + "{\"AdvertTeamID\":\"T2\",\"Title\":\"Tea classics\",\"Products\":[{\"ProductID\":\"P1\",\"Subject\":\"Matcha tin 100g\"},"
                + "{\"ProductID\":\"P2\",\"Subject\":\"Oolong tin 50g\"}]}],\"extra\":{\"page\":1,\"pageSize\":20,\"total\":2}}");
        final MainEntryActivity main = open();
        assertTrue(ShownTexts.of(main), ShownTexts.of(main).contains("Matcha tin 100g"));
    }

    @Test
    public void refreshedTeamShowsNoOldPriceForAProductWithoutOne() throws Exception {
        server.answer("api/nav/advert-team-products", "{\"flag\":0,\"data\":[{\"AdvertTeamID\":\"T1\",\"Title\":\"Weekend picks\",\"Products\":["
                + "{\"ProductID\":\"P1\",\"Subject\":\"Matcha tin 100g\",\"FinalPrice\":\"68.00\"},{\"ProductID\":\"P2\",\"Subject\":\"Oolong tin 50g\",\"FinalPrice\":\"42.00\"}]}],"
                + "\"extra\":{\"page\":1,\"pageSize\":20,\"total\":2}}");
        final MainEntryActivity main = open();
        // The second reply has products with no FinalPrice.
        server.answer("api/nav/advert-team-products", "{\"flag\":0,\"data\":[{\"AdvertTeamID\":\"T1\",\"Title\":\"Weekend picks\",\"Products\":["
                + "{\"ProductID\":\"P3\",\"Subject\":\"Genmaicha 80g\"},{\"ProductID\":\"P4\",\"Subject\":\"Sencha 80g\"}]}],"
                + "\"extra\":{\"page\":1,\"pageSize\":20,\"total\":2}}");
        // Calls the refresh handler directly on the DiscoverFragment found among the main screen's
        // fragments.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof DiscoverFragment) {
                ((DiscoverFragment) tab).onPullDownToRefresh(null);
            }
        }
        // Waits for the refreshed products rather than asserting at once, because the refresh
        // reply arrives later.
        assertTrue(ServerRule.idleUntil(() -> ShownTexts.of(main).contains("Genmaicha 80g"), 5));
        // Once the new products show, neither earlier price may remain in any view.
        assertFalse(ShownTexts.of(main), ShownTexts.of(main).contains("68.00") || ShownTexts.of(main).contains("42.00"));
    }

    @Test
    public void adsOfTheLastReplyShowAgainWhenTheNextAdRequestFails() throws Exception {
        server.answer("api/nav/advert-team-products", "{\"flag\":0,\"data\":[{\"AdvertTeamID\":\"T1\",\"Title\":\"Weekend picks\","
                + "\"Products\":[{\"ProductID\":\"P1\",\"Subject\":\"Matcha tin 100g\",\"FinalPrice\":\"68.00\"}]}],"
                + "\"extra\":{\"page\":1,\"pageSize\":20,\"total\":1}}");
        // One ad channel with one record; the record's name is the text checked in both screens.
        server.answer("api/ad-module/get", "{\"flag\":0,\"data\":[{\"Channel\":{\"ChannelID\":\"21\",\"Type\":\"Col2ImageWithTitleNoDesc\","
                + "\"Name\":\"Tea week\",\"WidthWeight\":\"2\",\"HeightWeight\":\"1\"},\"Records\":[{\"SlideID\":\"201\",\"SlideName\":\"Green teas\","
                + "\"Picture\":\"http://127.0.0.1:18080/img/none.png\",\"HaimiScheme\":\"haimi://productDetail?productID=101\"}]}]}");
        final MainEntryActivity first = open();
        // The result of idleUntil is the asserted condition, with the shown text as the failure
        // message.
        assertTrue(ShownTexts.of(first), ServerRule.idleUntil(() -> ShownTexts.of(first).contains("Green teas"), 5));
        // A failing reply (flag -1) for the next ad request.
        server.answer("api/ad-module/get", "{\"flag\":-1,\"msg\":\"busy\"}");
        // This is a new screen instance, so the record shown must be the one from the earlier
        // reply.
        final MainEntryActivity again = open();
        assertTrue(ShownTexts.of(again), ServerRule.idleUntil(() -> ShownTexts.of(again).contains("Green teas"), 5));
    }
}
