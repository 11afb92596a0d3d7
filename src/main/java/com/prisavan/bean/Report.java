/*
 * Groups four sets of study statistics in nested beans: VodBean, LiveBean, AccuracyBean and
 * AnswerBean. Each bean holds summary text next to a String array ptArray and a float array of
 * values. Nothing here ties the lengths of those arrays together. Getters return the stored arrays
 * themselves, so a caller that writes into one changes the bean's contents.
 */
package com.prisavan.bean;

public class Report {

    /**
     * Each section stays null until assigned, so callers reading one section's values must check
     * it first.
     */
    private VodBean vod;
    private LiveBean live;
    private AccuracyBean accuracy;
    private AnswerBean answer;

    public VodBean getVod() {
        return vod;
    }

    public LiveBean getLive() {
        return live;
    }

    public AccuracyBean getAccuracy() {
        return accuracy;
    }

    public AnswerBean getAnswer() {
        return answer;
    }

    /**
     * VodBean and LiveBean have the same fields, with duration text and score values, but they are
     * kept as separate types.
     */
    public static class VodBean {

        private String totalduration;
        private String timelength;
        private String[] ptArray;
        private float[] scoreArray;

        public String getTotalduration() {
            return totalduration;
        }

        public String getTimelength() {
            return timelength;
        }

        public String[] getPtArray() {
            return ptArray;
        }

        public float[] getScoreArray() {
            return scoreArray;
        }
    }

    public static class LiveBean {

        private String totalduration;
        private String timelength;
        private String[] ptArray;
        private float[] scoreArray;

        public String getTotalduration() {
            return totalduration;
        }

        public String getTimelength() {
            return timelength;
        }

        public String[] getPtArray() {
            return ptArray;
        }

        public float[] getScoreArray() {
            return scoreArray;
        }
    }

    public static class AccuracyBean {

        private String accuracy;
        private String[] ptArray;
        /**
         * The field name arruracyArray is used as it stands, and its getter is getArruracyArray.
         */
        private float[] arruracyArray;

        public String getAccuracy() {
            return accuracy;
        }

        public String[] getPtArray() {
            return ptArray;
        }

        public float[] getArruracyArray() {
            return arruracyArray;
        }
    }

    public static class AnswerBean {

        /**
         * answertimes and total are text, so any ratio between them needs both parsed first.
         */
        private String answertimes;
        private String total;
        private String[] ptArray;
        private float[] timesArray;

        public String getAnswertimes() {
            return answertimes;
        }

        public String getTotal() {
            return total;
        }

        public String[] getPtArray() {
            return ptArray;
        }

        public float[] getTimesArray() {
            return timesArray;
        }
    }
}
