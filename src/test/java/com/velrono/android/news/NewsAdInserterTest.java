package com.velrono.android.news;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.velrono.android.module.news.feed.NewsAdInserter;
import com.velrono.android.module.news.main.model.bean.InsertRuleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The insert rules the feeds rest on: where ads land in a list of news. */
@RunWith(RobolectricTestRunner.class)
public class NewsAdInserterTest {

    private static List<Integer> adPositions(String ruleJson, int newsCount, int adCount) {
        InsertRuleBean rule = new Gson().fromJson(ruleJson, InsertRuleBean.class);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < newsCount; i++) {
            list.add("n" + i);
        }
        List<String> ads = new ArrayList<>();
        for (int i = 0; i < adCount; i++) {
            ads.add("a" + i);
        }
        new NewsAdInserter<String>(rule).insertAds(list, ads, 0, null);
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).startsWith("a")) {
                positions.add(i);
            }
        }
        return positions;
    }

    @Test
    public void customBlocksFirstThenDefaultBlockRepeats() {
        // custom (3,[3]) and (2,[1]); the default (5,[2,4]) splits into segments (2, 2nd) and (3, 2nd)
        // that then take turns for as long as ads remain
        List<Integer> positions = adPositions("{\"customList\":[{\"groupCount\":3,\"posIndex\":[3]},"
                + "{\"groupCount\":2,\"posIndex\":[1]}],\"default\":{\"groupCount\":5,\"posIndex\":[2,4]},"
                + "\"insertRange\":\"1,100\"}", 40, 7);
        assertEquals("[2, 4, 8, 11, 15, 18, 22]", positions.toString());
    }

    @Test
    public void invalidBlocksAreSkipped() {
        // no group, a position outside its group and a repeated position are all left out
        List<Integer> positions = adPositions("{\"customList\":[{\"groupCount\":0,\"posIndex\":[1]},"
                + "{\"groupCount\":3,\"posIndex\":[4]},{\"groupCount\":3,\"posIndex\":[2,2]},"
                + "{\"groupCount\":3,\"posIndex\":[3]}],\"default\":{\"groupCount\":2,\"posIndex\":[2]},"
                + "\"insertRange\":\"1,100\"}", 20, 3);
        assertEquals("[2, 5, 8]", positions.toString());
    }

    @Test
    public void adsStayInsideTheInsertRange() {
        // range 3..8 (1-based) moves one place right for each ad already in; the third ad would
        // land at 10, past the range
        List<Integer> positions = adPositions("{\"default\":{\"groupCount\":3,\"posIndex\":[3]},"
                + "\"insertRange\":\"3,8\"}", 20, 6);
        assertEquals("[2, 6]", positions.toString());
    }
}
