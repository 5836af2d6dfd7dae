/*
 * Works on text in which #JF# and #JB# mark the start and end of a highlighted span. One method
 * cuts the text down to the sentence around the span, using the full-width semicolon and full stop
 * as sentence ends. The other turns the markers into an HTML span with coloured background and
 * text. Both return "--" for null or empty input, so trimming and then converting keeps that
 * placeholder.
 */
package com.vellatra.poems.utils;

import android.text.TextUtils;

public class HighlightUtils {
    //只保留高亮片段所在的句子，去掉前后多余的内容
    public static String trimHighlightSegments(String temp) {
        if(TextUtils.isEmpty(temp)) {
            return "--";
        }

        if(!temp.contains("#JF#") || !temp.contains("#JB#")) {
            return temp;
        }

        StringBuffer sb = new StringBuffer();

        // Span at the very start: keep everything up to and including the first ； or 。. For
        // example, in "#JF#a#JB#b；c。d" the ； is at index 10 and the 。 at 12, so the result is
        // "#JF#a#JB#b；".
        if(temp.startsWith("#JF#")) {

            int start = temp.indexOf("；");
            int end = temp.indexOf("。");

            // indexOf gives -1 when a mark is absent. A ； at -1 or 0 falls back to the 。 position,
            // and otherwise the earlier of the two is used. If neither is found past index 0, the
            // text stays whole.
            if(start <= 0) {
                start = end;
            }else if(end > 0) {
                start = Math.min(start, end);
            }
            if (start > 0) {
                temp = temp.substring(0, start+1);
            }
        }else if(temp.endsWith("#JB#")) {
            // Span at the very end: drop everything up to and including the later of the last ；
            // and last 。. If neither occurs past index 0, the text is kept whole.
            int start = temp.lastIndexOf("；");
            int end = temp.lastIndexOf("。");

            start = Math.max(start, end);

            if (start > 0) {
                temp = temp.substring(start+1);
            }
        }else {
            //出现中间段
            int jf_start = temp.indexOf("#JF#");
            // Only the first #JF# and the first #JB# are used; the text between them is kept
            // exactly as it is.
            int jf_end = temp.indexOf("#JB#");

            String highlightSegment = temp.substring(jf_start + 4, jf_end);

            String front = temp.substring(0, jf_start);
            String back = temp.substring(jf_end + 4);

            // The front keeps only the text after its last ； or 。, and the back keeps text up to
            // and including its first one, mirroring the two edge cases above.
            int start = front.lastIndexOf("；");
            int end = front.lastIndexOf("。");

            start = Math.max(start, end);
            if (start > 0) {
                front = front.substring(start+1);
            }

            start = back.indexOf("；");
            end = back.indexOf("。");

            if(start <= 0) {
                start = end;
            }else if(end > 0) {
                start = Math.min(start, end);
            }

            if (start > 0) {
                back = back.substring(0, start+1);
            }

            // The markers are put back around the segment so that toHighlightHtml can still find
            // them.
            temp = sb.append(front).append("#JF#").append(highlightSegment).append("#JB#")
                    .append(back).toString();

        }

        return temp;
    }

    //将#JF# #JB#换成html标签
    public static String toHighlightHtml(String temp){
        if(TextUtils.isEmpty(temp)) {
            return "--";
        }

        try {
            // replaceAll treats the markers as regular expressions, but # and the letters have no
            // special meaning there, so they match literally. Any exception turns the result into
            // the placeholder.
            temp=temp.replaceAll("#JF#", "<span style = 'background:#FFFF00; color:#B31E23'>")
                    .replaceAll("#JB#","</span>");
        } catch (Exception e) {
            e.printStackTrace();
            temp = "--";
        }
        return temp;
    }
}
