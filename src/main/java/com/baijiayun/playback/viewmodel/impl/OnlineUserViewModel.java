/*
 * Tracks who is in the room from user-list batches. Students and visitors go into studentList,
 * assistants into assistantList, and user_out removes a user from both. After each batch, one
 * combined list is published through onlineUserSubject, and the last user_count_change count goes
 * to userCountSubject. getUserCount and getUser rebuild an index order from the context's teacher
 * and current user plus both lists. A mock clear from the room-state view model empties both
 * lists. The constructor subscribes and then requests users.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.bean.models.LPUserModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomUserListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.OnlineUserVM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * <pre>
 *     desc   : 在线用户ViewModel
 * </pre>
 */

public class OnlineUserViewModel extends BaseViewModel implements OnlineUserVM {

    /**
     * Number of users asked for in the constructor's requestUserMore call.
     */
    private static int userPageSize = 30;
    private er.a_2<List<IUserModel>> onlineUserSubject = er.a_2.d();
    private er.a_2<Integer> userCountSubject = er.a_2.d();

    @Override
    public dx.g_2 getPublishSubjectUserCount() {
        return getUserCountSubject();
    }

    private ea.b_2 userListSubscription, userCountSubscription;

    /**
     * Both lists are synchronized wrappers; single calls lock on their own, but iteration has to
     * lock the list by hand, as getUserById does.
     */
    private List<LPUserModel> studentList = Collections.synchronizedList(new Vector<>());
    private List<LPUserModel> assistantList = Collections.synchronizedList(new Vector<>());

    public OnlineUserViewModel(LPSDKContext sdkContext, RoomStateViewModel roomStateVM) {
        super(sdkContext);
        userListSubscription = getContext().getRoomServer().getObservableOfUserList()
                .a(this::handleUserListMessage);
        // Holds the mock-clear subscription that runs clearUsers.
        userCountSubscription = roomStateVM.getMockClearSubject()
                .a(dz.a_2.a())
                .b(this::clearUsers);
        getContext().getRoomServer().requestUserMore(userPageSize);
    }

    private void handleUserListMessage(List<LPResRoomUserListModel> userListModels) {
        LPResRoomUserListModel userCountChange = null;
        for (LPResRoomUserListModel model : userListModels) {
            switch (model.messageType) {
                case "user_count_change":
                    userCountChange = model;
                    break;
                case "user_in":
                    // Users of any other type, such as a teacher, are not stored by user_in.
                    if (model.user.getType() == PBConstants.LPUserType.Student
                            || model.user.getType() == PBConstants.LPUserType.Visitor) {
                        studentList.add(model.user);
                    } else if (model.user.getType() == PBConstants.LPUserType.Assistant) {
                        assistantList.add(model.user);
                    }
                    break;
                case "user_out":
                    // The type is not checked here, so the user is removed from both lists by
                    // LPUserModel equality.
                    studentList.remove(model.user);
                    assistantList.remove(model.user);
                    break;
            }
        }
        // Only the last count in the batch is emitted, before the user list is published.
        if (userCountChange != null) {
            userCountSubject.a_(userCountChange.userCount);
        }
        publishOnlineUsers();
    }

    private void clearUsers(LPMockClearCacheModel clearCacheModel) {
        // Nothing is published here, so subscribers keep the old list until the next batch
        // arrives.
        studentList.clear();
        assistantList.clear();
    }


    @Override
    public void destroy() {
        studentList.clear();
        assistantList.clear();
        onlineUserSubject.n_();
        userCountSubject.n_();
        LPRxUtils.dispose(userCountSubscription);
        LPRxUtils.dispose(userListSubscription);
    }

    @Override
    public dx.g_2<List<IUserModel>> getObservableOfOnlineUser() {
        return onlineUserSubject;
    }

    @Override
    public int getUserCount() {
        // Example: a teacher is present, the current user is an online student, and there are 2
        // assistants and 5 students: 1 + 1 + 2 + 5 = 9.
        int userCount = 0;
        if (getContext().getTeacherUser() != null
                && getContext().getCurrentUser().type != PBConstants.LPUserType.Teacher) userCount = 1;
        userCount += (getContext().getCurrentUser().status == PBConstants.LPUserState.Online ? 1 : 0);
        userCount += studentList.size();
        userCount += assistantList.size();
        return userCount;
    }
    public er.a_2<Integer> getUserCountSubject() {
        return userCountSubject;
    }

    @Override
    public IUserModel getUser(int position) {
        // With a teacher slot, index 0 is the teacher and 1..alen are assistants. Next comes the
        // current user if online, then the students.
        if (position >= getUserCount()) return null;
        int alen = assistantList.size();
        boolean hasTeacher = getContext().getTeacherUser() != null;
        boolean isOnline = getContext().getCurrentUser().status == PBConstants.LPUserState.Online;
        if (hasTeacher && getContext().getCurrentUser().type != PBConstants.LPUserType.Teacher) {
            if (position == 0)
                return getContext().getTeacherUser();
            else if (position - 1 < alen) {
                return assistantList.get(position - 1);
            } else {
                // Trace with alen 2 and an online current user: position 3 becomes 1 and returns
                // the current user. Position 4 becomes 2 and returns studentList.get(0).
                position -= alen;

                if (position - 1 == 0 && isOnline) {
                    return getContext().getCurrentUser();
                } else if (position - 1 == 0 && !isOnline) {
                    return studentList.get(0);
                } else if (isOnline) {
                    return studentList.get(position - 2);
                } else {
                    return studentList.get(position - 1);
                }
            }
        } else {
            // Without a teacher slot, the same order applies shifted down by one: assistants from
            // index 0, then the online current user, then the students.
            if (position < alen) {
                return assistantList.get(position);
            } else {
                position -= alen;
                if (position == 0 && isOnline) {
                    return getContext().getCurrentUser();
                } else if (position == 0 && !isOnline) {
                    return studentList.get(0);
                } else {
                    if (isOnline) {
                        return studentList.get(position - 1);
                    } else {
                        return studentList.get(position);
                    }

                }
            }
        }
    }

    @Override
    public IUserModel getUserById(String userId) {
        // When the context has no teacher user, null is returned for any id without searching
        // either list.
        if (getContext().getTeacherUser() == null)
            return null;
        if (getContext().getTeacherUser().getUserId().equals(userId))
            return getContext().getTeacherUser();
        // Locks the list while iterating, as a synchronized wrapper requires.
        synchronized (assistantList) {
            for (LPUserModel assistant : assistantList) {
                if (assistant.getUserId().equals(userId))
                    return assistant;
            }
        }
        synchronized (studentList) {
            for (LPUserModel student : studentList) {
                if (student.getUserId().equals(userId))
                    return student;
            }
        }
        return null;
    }

    //发布在线用户
    private void publishOnlineUsers() {
        List<IUserModel> userList = new ArrayList<>();
        // The published order is teacher (when the current user is not a teacher), assistants,
        // current user (whenever not a teacher), then students.
        if (getContext().getTeacherUser() != null
                && getContext().getCurrentUser().type != PBConstants.LPUserType.Teacher)
            userList.add(getContext().getTeacherUser());
        userList.addAll(assistantList);
        if (!(getContext().getCurrentUser().type == PBConstants.LPUserType.Teacher))
            userList.add(getContext().getCurrentUser());
        // Drops the current user from studentList so it appears only once; this changes the shared
        // list, and so changes later getUserCount and getUser results.
        studentList.remove(getContext().getCurrentUser());
        userList.addAll(studentList);
        onlineUserSubject.a_(userList);
    }
}
