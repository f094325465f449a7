/*
 * Part of the stand-in for the school's REST backend (see SchoolServer). This file serves the
 * parent side's class circle and "me" tab: a class's posts with their likes and comments, the
 * circle's notifications, the account summary with the current child, avatars, the children's
 * profiles, the password and mobile, the family's parent accounts, app feedback, the app list, and
 * the FAQ and ten-year-plan web pages.
 * Store: "dynamics" (posts, with the classes they go to, their likes and all their comments),
 * "dynamicMessages" (a like or comment told to each user who took part in the post),
 * "studentBalances", "studentFiles", "grades", "identityNames" (the roles a parent may take),
 * "suggestions" (app feedback), "apps", "faqs" and "planning" (the pages' contents).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import server.SchoolServer.ApiError;
import server.SchoolServer.Html;
import server.SchoolServer.Request;

/**
 * Registers, through register, the HTTP routes of the parent app's class circle, its "me" tab, the
 * account and family settings, feedback and the help pages on a SchoolServer. The server holds
 * every record as JSON, and each handler reads and changes those objects in place. Posts are
 * shaped for each viewer by postView, and activity on a post is fanned out as notices by tell. The
 * family of parent accounts, worked out by family, is the basis for the account routes.
 */
final class ParentCircleAndMeRoutes {

    private final SchoolServer server;

    private ParentCircleAndMeRoutes(SchoolServer server) {
        this.server = server;
    }

    /**
     * Each register method only adds routes, so the order of the calls sets no rule beyond the
     * order in which the server stores them.
     */
    static void register(SchoolServer server) {
        ParentCircleAndMeRoutes routes = new ParentCircleAndMeRoutes(server);
        routes.registerCircle();
        routes.registerMe();
        routes.registerAccount();
        routes.registerFeedback();
    }

    /**
     * The first eight characters of a random UUID are hex digits, so keys such as "CM" + newKey()
     * are "CM" plus eight hex characters.
     */
    private static String newKey() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    /** The URL of the request's first uploaded file, or null. */
    private static String upload(Request request) {
        // Returns from the first list that the file map yields, so with several upload fields only
        // the first URL of one of them is used; no files gives null.
        for (List<String> urls : request.files.values()) {
            return urls.get(0);
        }
        return null;
    }

    // ---- class circle ----

    private JsonObject post(String dynamicId) throws ApiError {
        // A lookup miss is reported to the client as the post having been deleted, so every route
        // that needs a post fails the same way for an unknown id.
        JsonObject post = server.find("dynamics", "dynamicId", dynamicId);
        if (post == null) {
            throw new ApiError("-1", "该动态已删除");
        }
        return post;
    }

    /**
     * The post as the viewer sees it: whether the viewer liked it, and the comments the viewer may
     * see (all of them when comments are public, else those the viewer wrote or was answered in,
     * and all for the author), each saying whether the viewer may delete (own) or reply (others').
     */
    private static JsonObject postView(JsonObject post, String viewerId) {
        // Works on a deep copy, so the viewer-specific fields added below never reach the stored
        // post.
        JsonObject view = post.deepCopy();
        // The class targeting is stored data that the app is not sent.
        view.remove("classIds");
        boolean author = viewerId.equals(SchoolServer.text(post, "userId"));
        boolean open = post.get("isPublic").getAsInt() == 1;
        JsonArray comments = new JsonArray();
        for (JsonElement element : post.getAsJsonArray("commentInfoList")) {
            JsonObject comment = element.getAsJsonObject().deepCopy();
            boolean own = viewerId.equals(SchoolServer.text(comment, "cmAuid"));
            // For example, a private post shows a viewer A only the comments A wrote or that
            // answer A, unless A wrote the post, who sees every comment.
            if (open || author || own || viewerId.equals(SchoolServer.text(comment, "cmBuid"))) {
                // A viewer may delete only their own comments and reply only to other people's, so
                // each comment gets exactly one of the two flags set.
                comment.addProperty("isAllowDel", own ? 1 : 0);
                comment.addProperty("isAllowReply", own ? 0 : 1);
                comments.add(comment);
            }
        }
        JsonArray thumbs = post.getAsJsonArray("thumbUserInfoList");
        view.addProperty("thumbNums", thumbs.size());
        // hasThumbed is 1 when any like on the post carries the viewer's id.
        view.addProperty("hasThumbed", SchoolServer.where(thumbs, "tuId", viewerId).size() > 0 ? 1 : 0);
        view.add("commentInfoList", comments);
        // The count is of the comments this viewer may see, not of all stored comments.
        view.addProperty("commentNums", comments.size());
        view.addProperty("isAllowDel", author ? 1 : 0);
        return view;
    }

    /**
     * Tells everyone who took part in the post (its author, those who liked or commented on it,
     * and the one answered), but the actor, what the actor did.
     */
    private void tell(JsonObject post, JsonObject actor, String actorName, String what, String answered) {
        // The answered id is added even when it is empty, as it is for likes; the empty check
        // below drops it.
        List<String> told = new ArrayList<>();
        told.add(SchoolServer.text(post, "userId"));
        told.add(answered);
        post.getAsJsonArray("thumbUserInfoList").forEach(thumb -> told.add(SchoolServer.text(thumb, "tuId")));
        post.getAsJsonArray("commentInfoList").forEach(comment -> told.add(SchoolServer.text(comment, "cmAuid")));
        List<String> done = new ArrayList<>();
        for (String userId : told) {
            // Skips empty ids, the actor, and anyone already told, so a user who both liked and
            // commented gets one notice per action.
            if (userId.isEmpty() || userId.equals(SchoolServer.text(actor, "userId")) || done.contains(userId)) {
                continue;
            }
            done.add(userId);
            JsonObject message = new JsonObject();
            message.addProperty("toUserId", userId);
            message.add("dynamicId", post.get("dynamicId"));
            message.addProperty("dusrName", actorName);
            // The notice takes the actor's current avatar from the account, while the name is the
            // one the client sent.
            message.add("dusrHeadicon", actor.get("userHeadicon"));
            message.addProperty("dtimeTxt", ParentMessageRoutes.now());
            message.addProperty("dmsgTxt", what);
            message.addProperty("read", false);
            server.array("dynamicMessages").add(message);
        }
    }

    /** The user's notifications not yet listed. */
    private int unreadMessages(String userId) {
        // Counts the notices whose read flag is still false; GetDynamicMessageData sets that flag
        // as it lists them.
        int unread = 0;
        for (JsonElement message : SchoolServer.where(server.array("dynamicMessages"), "toUserId", userId)) {
            if (!message.getAsJsonObject().get("read").getAsBoolean()) {
                unread++;
            }
        }
        return unread;
    }

    private void registerCircle() {
        // Lists the circle's posts, newest first and paged, with the viewer's unread notice count
        // and circle cover.
        server.route("GET", "ClassDynamic/GetDynamicsData/{pageIndex}/{pageSize}/{userId}/{useridType}/{isSelfData}/{pstudentId}/{selclassId}", request -> {
            request.user();
            String userId = request.path("userId");
            String classId = request.path("selclassId");
            // For a parent (useridType "2") with no class chosen, the class of the selected child
            // is used; an empty classId after this means posts of every class.
            if (classId.isEmpty() && "2".equals(request.path("useridType"))) {
                JsonObject student = server.find("students", "studentId", request.path("pstudentId"));
                if (student == null) {
                    throw new ApiError("-1", "没有这个学生");
                }
                classId = SchoolServer.text(student, "classId");
            }
            List<JsonElement> posts = new ArrayList<>();
            for (JsonElement post : server.array("dynamics")) {
                boolean inClass = classId.isEmpty() || post.getAsJsonObject().getAsJsonArray("classIds").contains(new JsonPrimitive(classId));
                // With isSelfData "1" only the viewer's own posts are kept.
                boolean wanted = !"1".equals(request.path("isSelfData")) || userId.equals(SchoolServer.text(post, "userId"));
                if (inClass && wanted) {
                    // of the posts of one minute, the later stored first
                    posts.add(0, post);
                }
            }
            // List.sort is stable, so posts with equal time text keep the reversed store order.
            // Stored A 10:00, B 10:00, C 09:59 become C,B,A after the inserts and B,A,C after the
            // sort.
            posts.sort(Comparator.comparing((JsonElement post) -> SchoolServer.text(post, "dynamicDtimeTxt")).reversed());
            JsonArray views = new JsonArray();
            for (JsonElement post : posts) {
                views.add(postView(post.getAsJsonObject(), userId));
            }
            // Every matching post is turned into a view before paging; dynamicCnt is the page's
            // total count, not the size of this page.
            SchoolServer.Page page = SchoolServer.page(views, request.intPath("pageIndex"), request.intPath("pageSize"));
            JsonObject info = new JsonObject();
            info.addProperty("dynamicNewmsgCnt", unreadMessages(userId));
            JsonObject viewer = server.findUserById(userId);
            // An unknown viewer gets an empty cover rather than an error.
            info.addProperty("dynamicCover", viewer == null ? "" : SchoolServer.text(viewer, "dynamicCover"));
            info.addProperty("dynamicCnt", page.count);
            info.add("dynamicInfoList", page.items);
            return info;
        });

        server.route("GET", "ClassDynamic/GetDynamicDetailData/{dynamicId}/{userId}/{useridType}/{pstudentId}", request -> {
            request.user();
            return postView(post(request.path("dynamicId")), request.path("userId"));
        });

        // Toggles the caller's like: a second call with the same userId removes the like instead
        // of adding another.
        server.route("POST", "ClassDynamic/SubDynamicThumbData", request -> {
            JsonObject user = request.user();
            JsonObject post = post(request.form("dynamicId"));
            JsonArray thumbs = post.getAsJsonArray("thumbUserInfoList");
            JsonArray mine = SchoolServer.where(thumbs, "tuId", request.form("userId"));
            if (mine.size() > 0) {
                // Only the first like found for the user is removed.
                thumbs.remove(mine.get(0));
            } else {
                JsonObject thumb = new JsonObject();
                thumb.addProperty("tuId", request.form("userId"));
                thumb.addProperty("tuName", request.form("userName"));
                thumb.addProperty("tuIdtype", request.form("useridType"));
                thumb.add("tuHeadicon", user.get("userHeadicon"));
                // Only adding a like tells others; removing one sends no notice.
                tell(post, user, request.form("userName"), "赞了这条动态", "");
                thumbs.add(thumb);
            }
            return null;
        });

        // Adds a comment, or a reply when touserId is set, and returns it as its writer sees it.
        server.route("POST", "ClassDynamic/SubDynamicCommentData", request -> {
            JsonObject user = request.user();
            JsonObject post = post(request.form("dynamicId"));
            String content = request.form("contentTxt");
            // Whitespace-only content counts as empty.
            if (content.trim().isEmpty()) {
                throw new ApiError("-1", "评论内容不能为空");
            }
            String answered = request.form("touserId");
            JsonObject comment = new JsonObject();
            comment.addProperty("cminfoId", "CM" + newKey());
            // cminfoType is 0 for a comment on the post and 1 for a reply to a user.
            comment.addProperty("cminfoType", answered.isEmpty() ? 0 : 1);
            comment.addProperty("cminfoDtimeTxt", ParentMessageRoutes.now());
            comment.addProperty("cmAuid", request.form("userId"));
            comment.addProperty("cmAuname", request.form("userName"));
            // Both id types are parsed as integers, so the form must carry numeric useridType and
            // touserIdType.
            comment.addProperty("cmAuIdtype", Integer.parseInt(request.form("useridType")));
            comment.add("cmAuheadicon", user.get("userHeadicon"));
            comment.addProperty("cmBuid", answered);
            comment.addProperty("cmBuname", request.form("touserName"));
            comment.addProperty("cmBuIdtype", Integer.parseInt(request.form("touserIdType")));
            comment.addProperty("cmContent", content);
            // The notice text prefixes the content with "评论：" or with "回复" plus the answered name.
            // The answered user is told even if they had no part in the post.
            tell(post, user, request.form("userName"), (answered.isEmpty() ? "评论：" : "回复" + request.form("touserName") + "：") + content, answered);
            post.getAsJsonArray("commentInfoList").add(comment);
            // The writer is always the viewer of their own new comment, so delete is allowed and
            // reply is not, as postView would set.
            JsonObject view = comment.deepCopy();
            view.addProperty("isAllowDel", 1);
            view.addProperty("isAllowReply", 0);
            return view;
        });

        // Searches every post for the comment id; only the comment's writer, matched against the
        // caller's userId, may delete it.
        server.route("POST", "ClassDynamic/DelDynamicCommentData", request -> {
            JsonObject user = request.user();
            String commentId = request.form("delcminfoId");
            for (JsonElement post : server.array("dynamics")) {
                JsonArray comments = post.getAsJsonObject().getAsJsonArray("commentInfoList");
                for (JsonElement comment : comments) {
                    if (SchoolServer.text(comment, "cminfoId").equals(commentId)) {
                        if (!SchoolServer.text(comment, "cmAuid").equals(SchoolServer.text(user, "userId"))) {
                            throw new ApiError("-1", "只能删除自己的评论");
                        }
                        // Returning right after the removal ends the loop, so iteration never
                        // continues over the changed array.
                        comments.remove(comment);
                        return null;
                    }
                }
            }
            // An id found in no post is reported as already deleted.
            throw new ApiError("-1", "该评论已删除");
        });

        // Lists the user's circle notices, newest first, and marks each one read.
        server.route("GET", "ClassDynamic/GetDynamicMessageData/{userId}/{useridType}", request -> {
            request.user();
            JsonArray messages = SchoolServer.where(server.array("dynamicMessages"), "toUserId", request.path("userId"));
            JsonArray views = new JsonArray();
            // the latest told first
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject message = messages.get(i).getAsJsonObject();
                // Every listed notice is marked read, including any skipped below because its post
                // is gone.
                message.addProperty("read", true);
                JsonObject post = server.find("dynamics", "dynamicId", SchoolServer.text(message, "dynamicId"));
                if (post == null) {
                    continue;
                }
                JsonObject view = message.deepCopy();
                JsonArray files = post.getAsJsonArray("dynamicFileInfoList");
                int fileType = post.get("dynamicFileType").getAsInt();
                // isonlyTxt is 0 for a post with no files, 2 when the post's file type is 2, and 1
                // otherwise. A post with file type 2 and one file gives 2, with the first file's
                // dfCover as the thumbnail.
                view.addProperty("isonlyTxt", files.size() == 0 ? 0 : fileType == 2 ? 2 : 1);
                view.add("dcontentTxt", post.get("contentTxt"));
                if (files.size() > 0) {
                    JsonObject file = files.get(0).getAsJsonObject();
                    // For other file types the first file's own URL is the thumbnail.
                    view.add("dfCover", fileType == 2 ? file.get("dfCover") : file.get("dfUrl"));
                }
                views.add(view);
            }
            return SchoolServer.list(views);
        });
    }

    // ---- the me tab: summary, avatars, children's profiles ----

    /** The parent accounts of the user's family: those sharing a child with the user, main account first. */
    private JsonArray family(JsonObject user) {
        // Scans every parent account (identity type "2") and keeps those sharing at least one
        // child with the user, which includes the user when the user is such an account.
        JsonArray family = new JsonArray();
        for (JsonElement element : server.users()) {
            JsonObject other = element.getAsJsonObject();
            if (!"2".equals(SchoolServer.text(other, "userIdentityType")) || !other.has("children")) {
                continue;
            }
            for (JsonElement child : other.getAsJsonArray("children")) {
                if (user.has("children") && user.getAsJsonArray("children").contains(child)) {
                    // A main account is put in front of those already found, so it comes first
                    // provided there is only one main account in the family.
                    if ("1".equals(SchoolServer.text(other, "ismainParentacc"))) {
                        JsonArray mainFirst = new JsonArray();
                        mainFirst.add(other);
                        mainFirst.addAll(family);
                        family = mainFirst;
                    } else {
                        family.add(other);
                    }
                    // Stops at the first shared child, so an account sharing two children is added
                    // once.
                    break;
                }
            }
        }
        return family;
    }

    /** The user, who must be a parent of the student. */
    private JsonObject parentOf(String userId, String studentId) throws ApiError {
        JsonObject user = server.findUserById(userId);
        // A missing user, a user without children, or a student not among them all give the same
        // error.
        if (user == null || !user.has("children") || !user.getAsJsonArray("children").contains(new JsonPrimitive(studentId))) {
            throw new ApiError("-1", "没有这个学生");
        }
        return user;
    }

    private void registerMe() {
        // Switches the parent's current child and returns that child's summary for the me tab.
        server.route("GET", "Parent/GetSwitchStudentData/{userId}/{studentId}", request -> {
            request.user();
            String studentId = request.path("studentId");
            JsonObject user = parentOf(request.path("userId"), studentId);
            // The choice is stored on the account itself, not only returned.
            user.addProperty("parentStudentId", studentId);
            JsonObject student = server.find("students", "studentId", studentId);
            JsonObject balance = server.find("studentBalances", "studentId", studentId);
            // Starts from a copy of the child's balance record, or from an empty object when there
            // is none; studentId is removed from the result.
            JsonObject info = balance == null ? new JsonObject() : balance.deepCopy();
            info.remove("studentId");
            info.add("highestClassId", student.get("classId"));
            info.add("stuGender", student.get("stuGender"));
            info.addProperty("stuCount", user.getAsJsonArray("children").size());
            // parentCount is the size of the family as family() finds it.
            info.addProperty("parentCount", family(user).size());
            info.add("schoolInfoList", server.userView(user).get("schoolInfoList"));
            return info;
        });

        server.route("POST", "General/UploadHeadIcon", request -> {
            JsonObject user = request.user();
            String url = upload(request);
            // Fails when no file was sent or when the form's userId is not the caller's, so a user
            // can only change their own avatar.
            if (url == null || !SchoolServer.text(user, "userId").equals(request.form("userId"))) {
                throw new ApiError("-1", "头像上传失败");
            }
            user.addProperty("userHeadicon", url);
            return url;
        });

        server.route("GET", "Parent/GetStudentFileInfoData/{parentId}", request -> {
            request.user();
            JsonObject parent = server.findUserById(request.path("parentId"));
            // Returns one profile per child of the given parent; a parent without a children list
            // is an error.
            if (parent == null || !parent.has("children")) {
                throw new ApiError("-1", "没有孩子档案");
            }
            JsonArray files = new JsonArray();
            for (JsonElement id : parent.getAsJsonArray("children")) {
                JsonObject student = server.find("students", "studentId", id.getAsString());
                JsonObject stored = server.find("studentFiles", "studentId", id.getAsString());
                // The stored profile is copied, so the fields filled in below are never saved into
                // studentFiles.
                JsonObject file = stored == null ? new JsonObject() : stored.deepCopy();
                file.add("studentId", id);
                file.add("studentName", student.get("studentName"));
                file.add("stuGender", student.get("stuGender"));
                file.add("stuHeadicon", student.get("studentHeadicon"));
                // The stored grade id is turned into its description; an unknown or empty id gives
                // an empty grade.
                JsonObject grade = server.find("grades", "gradeId", SchoolServer.text(file, "outGradeId"));
                file.addProperty("outGrade", grade == null ? "" : SchoolServer.text(grade, "gradeDesc"));
                JsonArray schoolNames = new JsonArray();
                JsonArray classNames = new JsonArray();
                // Every class in every school with the child's class id adds a school name and a
                // class name, so the two arrays stay the same length and pair up by index.
                for (JsonElement school : server.array("schools")) {
                    for (JsonElement c : school.getAsJsonObject().getAsJsonArray("classInfoList")) {
                        if (SchoolServer.text(c, "classId").equals(SchoolServer.text(student, "classId"))) {
                            schoolNames.add(school.getAsJsonObject().get("schoolName"));
                            classNames.add(c.getAsJsonObject().get("className"));
                        }
                    }
                }
                file.add("schoolNames", schoolNames);
                file.add("classNames", classNames);
                // Each profile carries the full grade list for the app's picker.
                file.add("gradeInfoList", server.array("grades"));
                files.add(file);
            }
            return SchoolServer.list(files);
        });

        server.route("POST", "Parent/ModifyStudentFileInfo", request -> {
            String studentId = request.form("studentId");
            // Only a parent of the student, checked against the caller's own token, may edit the
            // profile.
            parentOf(SchoolServer.text(request.user(), "userId"), studentId);
            String gradeId = request.form("outGrade");
            // An empty grade id is accepted and stored, which clears the grade; a non-empty one
            // must name an existing grade.
            if (!gradeId.isEmpty() && server.find("grades", "gradeId", gradeId) == null) {
                throw new ApiError("-1", "没有这个年级");
            }
            JsonObject file = server.find("studentFiles", "studentId", studentId);
            // The profile record is created on the first edit.
            if (file == null) {
                file = new JsonObject();
                file.addProperty("studentId", studentId);
                server.array("studentFiles").add(file);
            }
            file.addProperty("stuBirthday", request.form("stuBirthday"));
            file.addProperty("outSchool", request.form("outSchool"));
            file.addProperty("outGradeId", gradeId);
            // Gender is kept on the student record, not in the profile, and the form value must be
            // an integer.
            server.find("students", "studentId", studentId).addProperty("stuGender", Integer.parseInt(request.form("stuGender")));
            return null;
        });

        server.route("POST", "Parent/UploadStudentFileInfo", request -> {
            String studentId = request.form("studentId");
            // The parent check uses the form's parentId rather than the caller.
            parentOf(request.form("parentId"), studentId);
            String url = upload(request);
            if (url == null) {
                throw new ApiError("-1", "请选择图片");
            }
            // the child's photo (the app sends type 0 only)
            server.find("students", "studentId", studentId).addProperty("studentHeadicon", url);
            return url;
        });
    }

    // ---- password, mobile and the family's parent accounts ----

    /** The caller, who must be the family's main account. */
    private static JsonObject mainAccount(Request request) throws ApiError {
        // Managing parent identities needs the ismainParentacc flag "1" on the caller.
        JsonObject user = request.user();
        if (!"1".equals(SchoolServer.text(user, "ismainParentacc"))) {
            throw new ApiError("-1", "只有主账号可以管理家长身份");
        }
        return user;
    }

    /** A parent account of the user's family other than the user. */
    private JsonObject member(JsonObject user, String memberId) throws ApiError {
        // Looks the id up in the whole family, so the match can be the user's own account.
        for (JsonElement member : family(user)) {
            if (SchoolServer.text(member, "userId").equals(memberId)) {
                return member.getAsJsonObject();
            }
        }
        throw new ApiError("-1", "该家长身份不存在");
    }

    private void registerAccount() {
        server.route("POST", "General/ModifyPassword", request -> {
            request.user();
            JsonObject user = server.findUserById(request.form("userId"));
            // The old password is checked on the account named in the form.
            if (user == null || !SchoolServer.text(user, "password").equals(request.form("user_oldPwd"))) {
                throw new ApiError("-1", "原密码错误");
            }
            // one password for every identity of the mobile, as a reset sets it
            for (JsonElement other : server.users()) {
                // Every account with the same mobile gets the new password, whatever its identity
                // type.
                if (SchoolServer.text(other, "userMobile").equals(SchoolServer.text(user, "userMobile"))) {
                    other.getAsJsonObject().addProperty("password", request.form("user_newPwd"));
                }
            }
            return null;
        });

        server.route("GET", "Parent/ParentIdentitySendMsg/{mobile}/{smsType}", request -> {
            request.user();
            // The code is sent to any mobile in the path; smsType is not read.
            server.sendSms(request.path("mobile"));
            return null;
        });

        server.route("POST", "Parent/ValidateMobile", request -> {
            JsonObject user = server.findUserById(request.form("userId"));
            // The code sent to the account's stored mobile must match; an unknown user or no code
            // sent gives the same error.
            String sent = user == null ? null : server.smsCode(SchoolServer.text(user, "userMobile"));
            if (sent == null || !sent.equals(request.form("smsCode"))) {
                throw new ApiError("-1", "验证码错误");
            }
            // type 1 verifies before adding a parent, which then needs no new check
            if ("1".equals(request.form("validateType"))) {
                // Other validate types check the code and change nothing.
                user.addProperty("isValidateFlag", 0);
            }
            return null;
        });

        server.route("POST", "Parent/CheckMobileIsOk", request -> {
            request.user();
            // The check fails if any account is found for the new mobile with no identity type
            // given.
            if (server.findUser(request.form("newMobile"), null) != null) {
                throw new ApiError("-1", "该手机号已注册");
            }
            return null;
        });

        server.route("POST", "Parent/ChangeMobile", request -> {
            JsonObject user = server.findUserById(request.form("userId"));
            // The password is checked before the new mobile, and the change applies to this one
            // account only.
            if (user == null || !SchoolServer.text(user, "password").equals(request.form("userPwd"))) {
                throw new ApiError("-1", "密码错误");
            }
            if (server.findUser(request.form("userMobile"), null) != null) {
                throw new ApiError("-1", "该手机号已注册");
            }
            user.addProperty("userMobile", request.form("userMobile"));
            return null;
        });

        server.route("GET", "Parent/GetCurrentIdentifyData/{userId}", request -> {
            request.user();
            JsonObject user = server.findUserById(request.path("userId"));
            JsonArray identities = new JsonArray();
            // An unknown user yields an empty list, not an error; each family member is mapped to
            // the identify* fields the app reads.
            for (JsonElement member : user == null ? new JsonArray() : family(user)) {
                JsonObject identity = new JsonObject();
                identity.add("identifyId", member.getAsJsonObject().get("userId"));
                identity.add("identifyTitle", member.getAsJsonObject().get("userName"));
                identity.add("identifyName", member.getAsJsonObject().get("userIdentity"));
                identity.add("identifyMobile", member.getAsJsonObject().get("userMobile"));
                identity.add("ismainParentacc", member.getAsJsonObject().get("ismainParentacc"));
                identities.add(identity);
            }
            return SchoolServer.list(identities);
        });

        server.route("GET", "Parent/GetParentIdentifyListData", request -> {
            request.user();
            return SchoolServer.list(server.array("identityNames"));
        });

        server.route("POST", "Parent/ModifyIdentifyData", request -> {
            JsonObject user = mainAccount(request);
            JsonObject member = member(user, request.form("identifyId"));
            String role = request.form("identifyName");
            // A role already held anywhere in the family is refused, including by the member being
            // changed, so resetting the same role fails.
            if (SchoolServer.where(family(user), "userIdentity", role).size() > 0) {
                throw new ApiError("-1", "该身份已存在");
            }
            member.addProperty("userIdentity", role);
            return null;
        });

        server.route("POST", "Parent/UnbindIdentifyData", request -> {
            JsonObject user = mainAccount(request);
            JsonObject member = member(user, request.form("identifyId"));
            // The main account cannot be unbound, even by itself.
            if ("1".equals(SchoolServer.text(member, "ismainParentacc"))) {
                throw new ApiError("-1", "主账号不能解绑");
            }
            // Unbinding deletes the member's account from the users list.
            server.users().remove(member);
            return null;
        });

        server.route("POST", "Parent/AddIdentifyData", request -> {
            JsonObject user = mainAccount(request);
            String mobile = request.form("addParentMobile");
            String role = request.form("addParentRole");
            // Any mobile already holding a parent identity (type "2") is refused.
            if (server.findUser(mobile, "2") != null) {
                throw new ApiError("-1", "该手机号已绑定家长身份");
            }
            if (SchoolServer.where(family(user), "userIdentity", role).size() > 0) {
                throw new ApiError("-1", "该身份已存在");
            }
            // the new account shares the family's children; its first password is the mobile's last six digits
            JsonObject parent = user.deepCopy();
            // The copy takes everything from the main account, children included, except its
            // session token.
            parent.remove("userToken");
            parent.addProperty("userId", "P" + newKey());
            parent.addProperty("userMobile", mobile);
            // For the mobile 13800001234 the first password is "001234".
            parent.addProperty("password", mobile.substring(mobile.length() - 6));
            parent.addProperty("userIdentity", role);
            parent.addProperty("ismainParentacc", "0");
            parent.addProperty("userHeadicon", "");
            // The mobile doubles as the new account's accid.
            parent.addProperty("accid", mobile);
            // A flag of 1 marks the new account as not yet validated; ValidateMobile with type 1
            // sets it to 0.
            parent.addProperty("isValidateFlag", 1);
            server.users().add(parent);
            return null;
        });
    }

    // ---- feedback, the app list and the web pages ----

    private void registerFeedback() {
        server.route("POST", "General/CommitSuggestions", request -> {
            request.user();
            String content = request.form("descriptionContent");
            // Whitespace-only descriptions are refused.
            if (content.trim().isEmpty()) {
                throw new ApiError("-1", "请填写问题和意见");
            }
            JsonObject suggestion = new JsonObject();
            suggestion.addProperty("userId", request.form("userId"));
            suggestion.addProperty("tenantId", request.form("tenantId"));
            suggestion.addProperty("tel", request.form("Tel"));
            suggestion.addProperty("suggestionType", request.form("SuggestionType"));
            suggestion.addProperty("createDate", ParentMessageRoutes.now());
            suggestion.addProperty("mobileModel", request.form("model"));
            suggestion.addProperty("OSVersion", request.form("OSVersion"));
            suggestion.addProperty("descriptionContent", content);
            JsonArray images = new JsonArray();
            // Every URL of every upload field becomes one image entry, in the order the map yields
            // them.
            for (List<String> urls : request.files.values()) {
                for (String url : urls) {
                    JsonObject image = new JsonObject();
                    image.addProperty("img", url);
                    images.add(image);
                }
            }
            suggestion.add("imgList", images);
            server.array("suggestions").add(suggestion);
            // The stored suggestion object itself is returned to the caller.
            return suggestion;
        });

        server.route("GET", "General/GetHistorySuggestions/{tenantId}/{userID}/{pageIndex}/{pageSize}", request -> {
            request.user();
            // Keeps the suggestions of the given user within the given tenant, then reverses them
            // so the last stored comes first before paging.
            JsonArray own = SchoolServer.where(SchoolServer.where(server.array("suggestions"), "userId", request.path("userID")),
                    "tenantId", request.path("tenantId"));
            JsonArray newestFirst = new JsonArray();
            for (int i = own.size() - 1; i >= 0; i--) {
                newestFirst.add(own.get(i));
            }
            return SchoolServer.page(newestFirst, request.intPath("pageIndex"), request.intPath("pageSize"));
        });

        server.route("GET", "General/AppInfoList", request -> SchoolServer.list(server.array("apps")));

        // The {side} part of the file name selects the FAQ entries whose side field equals it.
        server.route("GET", "Assist/{side}Faq.html", request -> {
            JsonArray faqs = SchoolServer.where(server.array("faqs"), "side", request.path("side"));
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>常见问题</title></head><body>");
            for (JsonElement faq : faqs) {
                // Questions and answers are put into the page as stored text.
                page.append("<h3>").append(SchoolServer.text(faq, "question")).append("</h3><p>").append(SchoolServer.text(faq, "answer")).append("</p>");
            }
            return new Html(page.append("</body></html>").toString());
        });

        server.route("GET", "HTML/TenYearsPlanning/{classlevel}", request -> {
            // a level shows its stage and those after it; level 0 shows the whole plan
            int level = request.intPath("classlevel");
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>十年规划</title></head><body>");
            for (JsonElement stage : server.array("planning")) {
                // Level 2 lists every stage whose level is 2 or higher, in the order the planning
                // array stores them.
                if (stage.getAsJsonObject().get("level").getAsInt() >= level) {
                    page.append("<h3>").append(SchoolServer.text(stage, "title")).append("</h3><p>").append(SchoolServer.text(stage, "goal")).append("</p>");
                }
            }
            return new Html(page.append("</body></html>").toString());
        });
    }
}
