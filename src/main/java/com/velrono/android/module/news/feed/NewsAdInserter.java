/*
 * Inserts ad items into a feed list according to a configured rule bean. reset turns the bean's
 * custom blocks and default block into Rule objects, each a group size plus an offset, and parses
 * the 1-based insert range into 0-based bounds. insertAds then walks the ads and takes the next
 * rule for each one: custom rules are used once, and default rules cycle. Each ad goes at the
 * current base plus the rule's offset, and the base then moves past the group. The base, the
 * inserted count and any pending target from a failed attempt persist across calls until reset.
 */
package com.velrono.android.module.news.feed;

import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.news.main.model.bean.InsertRuleBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class NewsAdInserter<Item> {
    private static final String TAG = NewsAdInserter.class.getSimpleName();
    private static final int INVALID_POS = -1;
    /**
     * These are 0-based bounds after reset; while either is INVALID_POS, canInsert returns false.
     */
    private int insertStartIndex = INVALID_POS;
    private int insertEndIndex = INVALID_POS;

    private final InsertRuleBean mInsertRule;
    private final List<Rule> mCustomRules = new ArrayList<>();
    private final List<Rule> mDefaultRules = new ArrayList<>();
    /**
     * Counts ads placed since reset and shifts the range window in insertAd, because each earlier
     * ad pushed later items down by one.
     */
    private int mAdsInsertedCount = 0;

    /**
     * 允许插入广告的最小位置，每次插入成功后动态调整
     */
    private int mMinAllowedToInsertPos = 0;
    /**
     * 使用默认规则时当前规则的索引
     */
    private int mPopDefaultRuleIndex = 0;

    /**
     * 插入位置不够时，记录上次插入失败时的index、下次配合mTargetMinAllowToInsertPos使用做判断以及调整mMinAllowedToInsertPos用
     */
    private int mTargetInsertIndex = INVALID_POS;
    /**
     * Holds the base that the failed attempt was computed from (the pending target minus the
     * rule's offset); once that target is filled, mMinAllowedToInsertPos is rebased on it.
     */
    private int mTargetMinAllowToInsertPos = INVALID_POS;

    /**
     * Rules are built at once. A null bean leaves the range unset, so insertAds returns 0.
     */
    public NewsAdInserter(InsertRuleBean insertRule) {
        mInsertRule = insertRule;
        reset();
    }

    /**
     * Clears all progress and rebuilds the rules, so insertion restarts at base 0 with the first
     * custom rule and the first default rule.
     */
    public void reset() {
        if (null == mInsertRule) {
            return;
        }
        mCustomRules.clear();
        mDefaultRules.clear();
        mAdsInsertedCount = 0;
        mPopDefaultRuleIndex = 0;
        mMinAllowedToInsertPos = 0;

        mTargetInsertIndex = INVALID_POS;
        mTargetMinAllowToInsertPos = INVALID_POS;

        List<InsertRuleBean.InsertRuleBlock> ruleList = mInsertRule.getCustomList();
        if (ruleList != null && !ruleList.isEmpty()) {
            for (InsertRuleBean.InsertRuleBlock ruleBlock : ruleList) {
                List<Rule> rules = convertToRuleList(ruleBlock);
                // A block that fails validation yields null and is skipped; the remaining custom
                // blocks are still used.
                if (null != rules) {
                    mCustomRules.addAll(rules);
                }
            }
        }

        InsertRuleBean.InsertRuleBlock ruleBlock = mInsertRule.getDefaultList();
        if (null != ruleBlock) {
            List<Rule> rules = convertToRuleList(ruleBlock);

            if (null != rules) {
                mDefaultRules.addAll(rules);
            }
        }

        String range = mInsertRule.getInsertRange();
        if (range != null) {
            // The range is "start,end" in 1-based positions, so "3,20" becomes start 2 and end 19.
            // A part that fails to parse stays INVALID_POS and is not decremented.
            String[] rangePosStrArr = range.split(",");
            if (rangePosStrArr.length >= 2) {
                insertStartIndex = Utils.parseInt(rangePosStrArr[0], INVALID_POS);
                insertEndIndex = Utils.parseInt(rangePosStrArr[1], INVALID_POS);
            }
            if (insertStartIndex != INVALID_POS) {
                insertStartIndex--;
            }
            if (insertEndIndex != INVALID_POS) {
                insertEndIndex--;
            }
        }
    }

    /**
     * Requires a nonempty range and a base still below the unshifted end; once
     * mMinAllowedToInsertPos reaches insertEndIndex, no further ads go in until reset.
     */
    private boolean canInsert() {
        //判断插入的起始索引
        boolean canInsertStart = insertStartIndex >= 0 && insertStartIndex < insertEndIndex;
        //判断满足最小插入索引,mMinAllowedToInsertPos可动态调整
        boolean canInsertMin = mMinAllowedToInsertPos < insertEndIndex;
        return canInsertStart && canInsertMin;
    }

    /**
     * @return 实际插入个数
     */
    public int insertAds(List<Item> targetList, List<Item> ads, int minAllowToInsert, Callback<Item> callback) {
        if (null == targetList || null == ads || targetList.isEmpty() || ads.isEmpty()) {
            return 0;
        }
        if (!canInsert()) {
            VelronoLog.d(TAG, "insertAds: cant insert ads");
            return 0;
        }
        List<Item> adCache = new ArrayList<>(ads);
        int insertAdsCount = 0;
        for (int j = 0, jn = adCache.size(); j < jn; j++) {
            Rule rule = peekRule();
            Item ad = adCache.get(j);
            int realMinAllowToInsert = Math.max(minAllowToInsert, mMinAllowedToInsertPos);
            if (ad == null) {
                continue;
            }
            // If no rule is available or the base is past the list end, this call ends, and the
            // rule stays unconsumed for the next call.
            if (rule == null || realMinAllowToInsert >= targetList.size()) {
                return insertAdsCount;
            }
            boolean success = insertAd(targetList, realMinAllowToInsert, ad, rule, callback);
            if (!success) {
                return insertAdsCount;
            } else {
                insertAdsCount++;
                // The next base skips the whole group plus the ad just added: base 0 with a group
                // of 5 gives 6.
                mMinAllowedToInsertPos = realMinAllowToInsert + rule.mGroupCount + 1;
                // When a pending target was just filled, the base is measured from the position
                // recorded at failure. With a recorded base of 10, a group of 5 and a current base
                // of 12, the next base is 16, not 18.
                if (mTargetInsertIndex != INVALID_POS) {
                    mTargetInsertIndex = INVALID_POS;
                    if (mTargetMinAllowToInsertPos != INVALID_POS) {
                        mMinAllowedToInsertPos = mTargetMinAllowToInsertPos + rule.mGroupCount + 1;
                        mTargetMinAllowToInsertPos = INVALID_POS;
                    }
                }
            }

            // The ad is counted and the rule consumed only on success, so a failed rule is retried
            // on the next call.
            mAdsInsertedCount++;
            popRule();
        }
        return insertAdsCount;
    }

    /**
     * Returns false without recording anything when the index is outside the shifted range. It
     * records a pending target only when the index is in range but past the list end: offset 4,
     * base 10 and a list of 12 give index 14, stored as target 14 with base 10.
     */
    private boolean insertAd(@Nonnull List<Item> targetList, int realMinAllowToInsert, @Nonnull Item ad, @Nonnull Rule rule, Callback<Item> callback) {
        /**
         * 使用规则中配置的插入索引，该索引会在targetArray中based on realMinAllowToInsert产生变换
         */
        int insertIndex = rule.mInsertIndex + realMinAllowToInsert;
        // case：上次插入失败时记录的目标位置
        if (mTargetInsertIndex != INVALID_POS && mTargetMinAllowToInsertPos != INVALID_POS) {
            if (realMinAllowToInsert < mTargetInsertIndex) {
                //没有达到上次插入的位置，则插入位置不动
                insertIndex = mTargetInsertIndex;
            } else {
                // mMinAllowedToInsertPos已经大于mTargetInsertIndex了，则重置状态、按默认流程继续执行
                mTargetMinAllowToInsertPos = INVALID_POS;
                mTargetInsertIndex = INVALID_POS;
            }
        }

        // check是否在insertRange配置范围内（范围随已插入广告数后移）
        if (insertIndex >= insertStartIndex + mAdsInsertedCount && insertIndex <= insertEndIndex + mAdsInsertedCount) {
            // An index equal to the size appends at the end.
            if (insertIndex >= 0 && insertIndex <= targetList.size()) {
                targetList.add(insertIndex, ad);

                if (callback != null) {
                    callback.onItemInserted(insertIndex, ad);
                }

                return true;

            } else {
                /**
                 * 插入位置超出当前列表长度：记录目标位置，下次插入时继续使用该位置，
                 * 并据此调整mMinAllowedToInsertPos
                 */
                mTargetInsertIndex = insertIndex;
                mTargetMinAllowToInsertPos = mTargetInsertIndex - rule.mInsertIndex;
                return false;
            }
        }
        return false;
    }

    /**
     * Custom rules take priority until all are consumed. Peek and pop follow the same order, so
     * the rule popped after a success is the one that was used.
     */
    private Rule peekRule() {
        Rule rule = peekCustomRule();
        if (null == rule) {
            rule = peekDefaultRule();
        }
        return rule;
    }

    private Rule popRule() {
        Rule rule = popCustomRule();
        if (null == rule) {
            rule = popDefaultRule();
        }
        return rule;
    }

    private Rule peekCustomRule() {
        if (mCustomRules.isEmpty()) {
            return null;
        }
        return mCustomRules.get(0);
    }

    private Rule popCustomRule() {
        if (mCustomRules.isEmpty()) {
            return null;
        }
        return mCustomRules.remove(0);
    }

    private Rule peekDefaultRule() {
        if (mPopDefaultRuleIndex < 0 || mPopDefaultRuleIndex >= mDefaultRules.size()) {
            return null;
        }
        return mDefaultRules.get(mPopDefaultRuleIndex);
    }

    private Rule popDefaultRule() {
        // check
        if (mPopDefaultRuleIndex >= 0 && mPopDefaultRuleIndex < mDefaultRules.size()) {
            Rule rule = mDefaultRules.get(mPopDefaultRuleIndex);
            // The index wraps around, so default rules repeat: with 3 rules it goes 0, 1, 2, 0.
            mPopDefaultRuleIndex = (mPopDefaultRuleIndex + 1) % mDefaultRules.size();
            return rule;
        }
        return null;
    }

    /**
     * Sorts the block's position list in place, then requires each position to lie in
     * 1..groupCount with no repeats. Duplicates are caught by comparing neighbours after the sort.
     * An empty list passes.
     */
    private boolean isRuleBlockValid(InsertRuleBean.InsertRuleBlock block) {
        if (block == null) {
            return false;
        }
        final int groupCount = block.getGroupCount();
        if (groupCount <= 0) {
            return false;
        }

        List<Integer> indexList = block.getPosIndex();
        Collections.sort(indexList);
        for (int i = 0; i < indexList.size(); i++) {
            if (null == indexList.get(i)) {
                return false;
            }
            int indexInt = indexList.get(i);
            if (indexInt < 1 || indexInt > groupCount) {
                return false;
            }
            if (i > 0 && indexInt == indexList.get(i - 1)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 根据 规则块 构建 规则列表
     */
    private List<NewsAdInserter.Rule> convertToRuleList(InsertRuleBean.InsertRuleBlock ruleBlock) {
        if (!isRuleBlockValid(ruleBlock)) {
            return null;
        }
        List<Rule> returnRules = new ArrayList<>();

        final int groupCount = ruleBlock.getGroupCount();
        List<Integer> indexList = ruleBlock.getPosIndex();
        Collections.sort(indexList);
        final int posIndexSize = indexList.size();

        // One position gives a single rule: group 5 with position 3 gives Rule(5, 2).
        if (posIndexSize == 1) {
            // 固定位置，整组中第posIndex个位置插入
            Rule rule = new Rule(groupCount, indexList.get(0) - 1);
            returnRules.add(rule);
        } else if (posIndexSize == 2) {
            // 按照两组情况处理
            int firstCount = indexList.get(0);
            // Two positions split the group: group 10 with [3, 7] gives Rule(3, 2) and then
            // Rule(7, 3). From base 0 the ads land at 2 and 7, and the next base is 12, which is
            // 10 items plus 2 ads.
            int secondCount = indexList.get(1) - indexList.get(0);
            int firstInsertIndex = firstCount - 1;
            int secondInsertIndex = secondCount - 1;

            Rule firstRule = new Rule(firstCount, firstInsertIndex);
            returnRules.add(firstRule);

            Rule secondRule = new Rule(groupCount - firstCount, secondInsertIndex);
            returnRules.add(secondRule);
        } else if (posIndexSize > 2) {
            // With three or more positions, the first group ends at the first position, each
            // middle group spans the gap from the previous position, and the last takes the rest
            // of groupCount. Group 10 with [2, 5, 9] gives Rule(2, 1), Rule(3, 2) and Rule(5, 3).
            for (int i = 0; i < posIndexSize; i++) {
                int count;
                int insertIndex;
                int index = indexList.get(i);
                if (i == 0) {
                    // 第一组
                    count = index;
                    insertIndex = count - 1;
                } else if (i == posIndexSize - 1) {
                    // 最后一组
                    count = groupCount - indexList.get(i - 1);
                    insertIndex = index - indexList.get(i - 1) - 1;
                } else {
                    // 中间组
                    count = indexList.get(i) - indexList.get(i - 1);
                    insertIndex = count - 1;
                }
                if (insertIndex >= 0 && insertIndex < count) {
                    Rule rule = new Rule(count, insertIndex);
                    returnRules.add(rule);
                }
            }

        } else {
            // An empty position list lands here and returns an empty, non-null list.
            VelronoLog.d(TAG, "convertToRuleList: invalid indexSize = " + posIndexSize);
        }

        return returnRules;
    }

    /**
     * 新闻、广告插入规则块
     */
    private static class Rule {
        /**
         * 规则覆盖的分组数
         */
        int mGroupCount;
        /**
         * 插入位置索引 based on mMinAllowedToInsertPos：0 表示紧挨着之前的已插入广告位置
         */
        int mInsertIndex;

        Rule(int groupCount, int insertIndex) {
            mGroupCount = groupCount;
            mInsertIndex = insertIndex;
        }
    }

    /**
     * Called right after each ad is added, with the index the ad now occupies in the target list.
     */
    public interface Callback<Item> {
        void onItemInserted(int pos, Item item);
    }
}
