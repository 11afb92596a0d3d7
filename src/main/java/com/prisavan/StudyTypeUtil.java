package com.prisavan;

import java.util.Arrays;
import java.util.List;

/**
 * The study (paper) types of the question bank.
 */
public class StudyTypeUtil {

    public static class LearnType {

        /**
         * Practice types, whose report shows the share answered right rather than a score: notes
         * (13), point and special practice (17), high-frequency (20, 21), targeted and smart
         * practice (30, 31) and the daily practice (133).
         */
        private static final List<String> ACCURACY_TYPES = Arrays.asList("13", "17", "20", "21", "30", "31", "133");

        public static boolean isAccuracyType(String learnType) {
            return ACCURACY_TYPES.contains(learnType);
        }
    }
}
