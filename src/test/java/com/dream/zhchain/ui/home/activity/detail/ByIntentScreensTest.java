/*
 * Opens two screens directly with the intents their callers build: the market detail with a
 * MarketBean under "detail_bean", and the full-screen image screen through
 * UIHelper.openPicGallery. Each test then checks which texts the screen's window shows.
 */
package com.dream.zhchain.ui.home.activity.detail;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.bean.MarketBean;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.support.helper.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Screens whose callers nothing hosts or reaches, opened with the intents those callers build. */
@RunWith(RobolectricTestRunner.class)
public class ByIntentScreensTest {

    @Test
    public void marketDetailShowsTheCoinItIsGiven() {
        MarketBean coin = new MarketBean();
        coin.setCoinName("BTC");
        coin.setPrice("100.5");
        coin.setRangeNum("-1.2");
        coin.setVolume("3000");
        Intent intent = new Intent().putExtra("detail_bean", coin);
        // setup() takes the activity through create, start and resume, so its views already hold
        // the coin's fields when the texts are read.
        Activity market = Robolectric.buildActivity(MarketDetailActivity.class, intent).setup().get();
        List<String> shown = Host.texts(market.getWindow().getDecorView());
        assertTrue(shown.contains("BTC") && shown.contains("100.5") && shown.contains("3000"));
    }

    @Test
    public void anItemsImagesOpenFullScreenWithTitleAndSave() {
        // A plain Activity serves only as the context that starts the gallery; Host.follow then
        // opens the activity it started.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        BaseItemBean item = new BaseItemBean();
        item.setTitle("周末去看海");
        // The cover is a picture under the backend's base URL, so the screen has a real address to
        // load.
        item.setCover(Host.backend().baseUrl() + "files/seed/picture16-1-1080x720.png");
        UIHelper.openPicGallery(list, item, false);
        Activity gallery = Host.follow(list);
        assertTrue(gallery instanceof GalleryDetailActivity);
        List<String> shown = Host.texts(gallery.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("周末去看海") && shown.contains("保存"));
    }
}
