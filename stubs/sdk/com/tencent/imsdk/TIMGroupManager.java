// Stand-in for the Tencent IM SDK (group manager: groups are joined and created in memory).
package com.tencent.imsdk;

import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        cb.onSuccess();
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        cb.onSuccess();
    }

    /**
     * Answers the id given to setGroupId, or null if none was set, and stores no group; the
     * Tencent IM SDK answers the new group's id.
     */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        cb.onSuccess(param.groupId);
    }

    public static class CreateGroupParam {
        final String type, name;
        String groupId;
        List<TIMGroupMemberInfo> members;

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public CreateGroupParam setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public CreateGroupParam setMembers(List<TIMGroupMemberInfo> members) {
            this.members = members;
            return this;
        }
    }
}
