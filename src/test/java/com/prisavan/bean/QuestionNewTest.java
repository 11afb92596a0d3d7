/*
 * Checks how QuestionNew grades an answer. A question is built from JSON with Gson and four option
 * ids, and assertVerdict sets a user answer, then reads back its letters and the verdict as both a
 * string and an int.
 */
package com.prisavan.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import org.junit.Test;

public class QuestionNewTest {

    private static QuestionNew question(int enginemode, String answerTxt) {
        // The four option ids are listed in order, so the assertions map 11 to A through 14 to D.
        return new Gson().fromJson("{\"enginemode\":" + enginemode + ",\"struct\":1,\"answerTxt\":\"" + answerTxt
                + "\",\"optionIDs\":[\"11\",\"12\",\"13\",\"14\"]}", QuestionNew.class);
    }

    private static void assertVerdict(QuestionNew q, String useranswer, String letters, String right) {
        q.setUseranswer(useranswer);
        assertEquals(letters, q.getUserAnswerTxt());
        // isRight gives the verdict as a string and getIsright as an int; the two must agree.
        assertEquals(right, q.isRight());
        assertEquals(Integer.parseInt(right), q.getIsright());
    }

    @Test
    public void answerIsGradedByOptionLetters() {
        QuestionNew single = question(1, "B");
        assertVerdict(single, "12", "B", "1");
        assertVerdict(single, "14", "D", "2");
        // An empty or a null answer gives no letters and verdict 0.
        assertVerdict(single, "", "", "0");
        assertVerdict(single, null, "", "0");

        QuestionNew multiple = question(2, "A,C");
        assertVerdict(multiple, "11,13", "A,C", "1");
        assertVerdict(multiple, "11", "A", "2");
        // Multiple choice is right only on the exact set: a missing or an extra letter gives 2,
        // like a wrong single choice.
        assertVerdict(multiple, "11,13,14", "A,C,D", "2");

        QuestionNew subjective = question(4, "any text");
        // With enginemode 4 any non-empty text gives no letters and verdict 3, while empty text
        // still gives 0.
        assertVerdict(subjective, "my answer", "", "3");
        assertVerdict(subjective, "", "", "0");
    }
}
