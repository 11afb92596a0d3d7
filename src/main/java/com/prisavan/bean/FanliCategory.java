/*
 * Nests a course entry two levels deep; the outer classes have no fields and act only as
 * namespaces.
 */
package com.prisavan.bean;

public class FanliCategory {


    public static class ExamListBean {


        public static class CourseListBean {

            private String title;
            /**
             * Primitive boolean, false until setIsTitle(true) is called; its getter is named
             * getIsTitle rather than isTitle.
             */
            private boolean isTitle;
            private String id;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public boolean getIsTitle() {
                return isTitle;
            }

            public void setIsTitle(boolean isTitle) {
                this.isTitle = isTitle;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
