/*
 * Breaks Chinese text into clause fragments at full-width punctuation marks and quotes.
 */
package com.vellatra.poems.utils;

import java.util.ArrayList;
import java.util.List;

public class TextSplitter {

    public static List<String> splitSentences(String text) {
        List<String> sentences = new ArrayList<String>();
        try {
            String regex = "[。；，：“”（）、？《》]";

            // Each listed mark becomes # and the text is split on it; the pieces are trimmed and
            // empty ones dropped, so "甲，乙。" gives ["甲", "乙"]. A # already in the text also splits
            // it.
            text = text.replaceAll(regex, "#");
            String[] arrTemp = text.split("#");
            int l = arrTemp.length;
            for (int i = 0; i < l; i++) {
                String temp = arrTemp[i].trim();
                if (temp.isEmpty() || temp.equals("#") )
                    continue;
                sentences.add(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentences;
    }
}
