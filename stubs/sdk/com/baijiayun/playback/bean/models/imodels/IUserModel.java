// Stand-in for the Baijiayun playback SDK: a user in the room.
package com.baijiayun.playback.bean.models.imodels;

public interface IUserModel {
    String getName();

    String getAvatar();

    class User implements IUserModel {
        final String name, avatar;

        public User(String name, String avatar) {
            this.name = name;
            this.avatar = avatar;
        }

        public String getName() { return name; }
        public String getAvatar() { return avatar; }
    }
}
