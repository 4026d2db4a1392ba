/*
 * Shape of one platform's entry in the version response, filled into these public fields by the
 * fastjson converter.
 */
package com.app.shandianjy.entity;

public class AppUpdateEntity {

    public static class AndroidBean {
        public String type;
        public int versionCode;
        public String version;
        public String link;
        public String description;
        /**
         * "1"：强制更新
         */
        public String isForced;
    }
}
