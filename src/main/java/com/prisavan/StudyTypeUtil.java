/*
 * Classifies a paper type as a scored exam or as practice by exact string match.
 */
package com.prisavan;

import java.util.Arrays;
import java.util.List;

/**
 * The study (paper) types of the question bank.
 */
public class StudyTypeUtil {

    public static class LearnType {

        /**
         * The papers handed in as exams (hot papers 294, past papers 11, mock tests 5, 154 and
         * smart papers 333; QuestionAct labels their button 交卷), which are scored; every other
         * type is practice, whose report shows the share answered right.
         */
        private static final List<String> EXAM_TYPES = Arrays.asList("294", "11", "5", "154", "333");

        /**
         * Exact match only: "11" gives false, while "12", "011" or null give true, so an unknown
         * or missing type is treated as practice.
         */
        public static boolean isAccuracyType(String learnType) {
            return !EXAM_TYPES.contains(learnType);
        }
    }
}
