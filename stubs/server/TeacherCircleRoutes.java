/*
 * Part of the stand-in for the school's REST backend (see SchoolServer). This file serves the
 * teacher's side of the class circle, on the same "dynamics" store the parents' circle reads
 * (ParentCircleAndMeRoutes): publishing a post with photos or a video's cover, deleting one's own
 * post, opening or closing its comments, and the circle's cover (kept on the user as
 * "dynamicCover", which the circle's list sends back); and the chat's address book: a
 * class's teachers and parents with their NIM accounts, for the student's class (a parent asks
 * with the child's id) or for every class of the teacher's schools.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import server.SchoolServer.ApiError;
import server.SchoolServer.Request;

final class TeacherCircleRoutes {

    private final SchoolServer server;

    private TeacherCircleRoutes(SchoolServer server) {
        this.server = server;
    }

    static void register(SchoolServer server) {
        TeacherCircleRoutes routes = new TeacherCircleRoutes(server);
        routes.registerCircle();
        routes.registerAddressBook();
    }

    /** The caller's own post. */
    private JsonObject ownPost(Request request) throws ApiError {
        JsonObject post = server.find("dynamics", "dynamicId", request.form("dynamicId"));
        if (post == null) {
            throw new ApiError("-1", "该动态已删除");
        }
        if (!SchoolServer.text(post, "userId").equals(SchoolServer.text(request.user(), "userId"))) {
            throw new ApiError("-1", "只能管理自己的动态");
        }
        return post;
    }

    /** The class's id, its name and its school's id, or null for an unknown class. */
    private String[] findClass(String classId) {
        for (JsonElement school : server.array("schools")) {
            for (JsonElement c : school.getAsJsonObject().getAsJsonArray("classInfoList")) {
                if (SchoolServer.text(c, "classId").equals(classId)) {
                    return new String[]{classId, SchoolServer.text(c, "className"), SchoolServer.text(school, "schoolId")};
                }
            }
        }
        return null;
    }

    /** A photo's file record, with the picture's own size. */
    private JsonObject photo(String url) {
        JsonObject file = new JsonObject();
        file.addProperty("dfId", "F" + UUID.randomUUID().toString().substring(0, 8));
        file.addProperty("dfUrl", url);
        file.addProperty("dfThumbUrl", url);
        int width = 0;
        int height = 0;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(server.file(url)));
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (IOException e) {
            // not a picture: no size
        }
        file.addProperty("dfWidth", width);
        file.addProperty("dfHeight", height);
        return file;
    }

    private void registerCircle() {
        server.route("POST", "ClassDynamic/PublishDynamics", request -> {
            JsonObject user = request.user();
            String content = request.form("contentTxt").trim();
            if (content.isEmpty()) {
                throw new ApiError("-1", "请输入动态内容");
            }
            JsonArray classIds = new JsonArray();
            List<String> classNames = new ArrayList<>();
            for (String classId : request.form("toClassIds").split(",")) {
                String[] found = findClass(classId.trim());
                if (found == null) {
                    continue;
                }
                classIds.add(found[0]);
                classNames.add(found[1]);
            }
            if (classIds.size() == 0) {
                throw new ApiError("-1", "请选择班级");
            }
            // photos come as IMG<n> parts, a video's cover as VIDEOIMG0 beside the video's key
            String videoKey = request.form("videoIds");
            JsonArray files = new JsonArray();
            for (List<String> urls : request.files.values()) {
                for (String url : urls) {
                    if (videoKey.isEmpty() && !url.endsWith("-VIDEOIMG0")) {
                        files.add(photo(url));
                    } else if (!videoKey.isEmpty() && url.endsWith("-VIDEOIMG0")) {
                        JsonObject video = new JsonObject();
                        video.addProperty("dfId", "F" + UUID.randomUUID().toString().substring(0, 8));
                        video.addProperty("dfUrl", "");
                        video.addProperty("dfCover", url);
                        video.addProperty("ccvideoKey", videoKey);
                        video.addProperty("videoCheckStatus", server.array("checkedVideoKeys").contains(new JsonPrimitive(videoKey)) ? 1 : 0);
                        video.addProperty("dfWidth", 1280);
                        video.addProperty("dfHeight", 720);
                        files.add(video);
                    }
                }
            }
            if (!videoKey.isEmpty() && files.size() == 0) {
                throw new ApiError("-1", "缺少视频封面");
            }
            if (files.size() > 9) {
                throw new ApiError("-1", "最多上传9张图片");
            }
            JsonObject post = new JsonObject();
            post.addProperty("dynamicId", "D" + UUID.randomUUID().toString().substring(0, 8));
            post.add("classIds", classIds);
            post.add("userId", user.get("userId"));
            post.addProperty("userIdtype", Integer.parseInt(request.form("useridType")));
            post.add("userName", user.get("userName"));
            post.add("userHeadicon", user.get("userHeadicon"));
            post.addProperty("isPublic", Integer.parseInt(request.form("isPublic")));
            post.addProperty("dynamicDtimeTxt", ParentMessageRoutes.now());
            post.addProperty("contentTxt", content);
            post.addProperty("dynamicFileType", files.size() == 0 ? 0 : videoKey.isEmpty() ? 1 : 2);
            post.addProperty("classNames", String.join(",", classNames));
            post.add("dynamicFileInfoList", files);
            post.add("thumbUserInfoList", new JsonArray());
            post.add("commentInfoList", new JsonArray());
            server.array("dynamics").add(post);
            return null;
        });

        server.route("POST", "ClassDynamic/DelDynamicData", request -> {
            server.array("dynamics").remove(ownPost(request));
            return null;
        });

        server.route("POST", "ClassDynamic/SetDynamicsPublicState", request -> {
            JsonObject post = ownPost(request);
            post.addProperty("isPublic", "1".equals(request.form("publicState")) ? 1 : 0);
            return null;
        });

        server.route("POST", "ClassDynamic/UploadDynamicCover", request -> {
            JsonObject user = request.user();
            List<String> urls = request.files.isEmpty() ? null : request.files.values().iterator().next();
            if (urls == null || !SchoolServer.text(user, "userId").equals(request.form("userId"))) {
                throw new ApiError("-1", "封面上传失败");
            }
            user.addProperty("dynamicCover", urls.get(0));
            return urls.get(0);
        });
    }

    /** A user as a contact of the address book. */
    private static JsonObject friend(JsonObject user, String classId, boolean teacher) {
        JsonObject friend = new JsonObject();
        friend.add("friendAccount", user.get("accid"));
        friend.addProperty("friendName", teacher ? SchoolServer.text(user, "userName") : SchoolServer.text(user, "userName") + "的" + SchoolServer.text(user, "userIdentity"));
        friend.addProperty("friendHead", SchoolServer.text(user, "userHeadicon"));
        friend.add("friendTel", user.get("userMobile"));
        friend.addProperty("classId", classId);
        friend.addProperty("isTeacher", teacher ? 1 : 0);
        return friend;
    }

    private void registerAddressBook() {
        server.route("POST", "General/GetNetEaseAddressListData", request -> {
            JsonObject caller = request.user();
            List<String> classIds = new ArrayList<>();
            if ("2".equals(request.form("useridType"))) {
                JsonObject student = server.find("students", "studentId", request.form("userId"));
                if (student == null) {
                    throw new ApiError("-1", "没有这个学生");
                }
                classIds.add(SchoolServer.text(student, "classId"));
            } else {
                for (JsonElement school : server.array("schools")) {
                    if (caller.has("schools") && caller.getAsJsonArray("schools").contains(school.getAsJsonObject().get("schoolId"))) {
                        for (JsonElement c : school.getAsJsonObject().getAsJsonArray("classInfoList")) {
                            classIds.add(SchoolServer.text(c, "classId"));
                        }
                    }
                }
            }
            JsonArray groups = new JsonArray();
            for (String classId : classIds) {
                String[] found = findClass(classId);
                JsonArray friends = new JsonArray();
                for (JsonElement element : server.users()) {
                    JsonObject user = element.getAsJsonObject();
                    if (user == caller || SchoolServer.text(user, "tenantId").isEmpty() || !SchoolServer.text(user, "tenantId").equals(request.form("tenantId"))) {
                        continue;
                    }
                    if (!"2".equals(SchoolServer.text(user, "userIdentityType"))) {
                        // a teacher of the class's school; its managers (identity 4 or 5) not with isshowManager 0
                        if (user.has("schools") && user.getAsJsonArray("schools").contains(new JsonPrimitive(found[2]))
                                && !("0".equals(request.form("isshowManager")) && SchoolServer.text(user, "userIdentityType").matches("[45]"))) {
                            friends.add(friend(user, classId, true));
                        }
                        continue;
                    }
                    // a parent of one of the class's students
                    for (JsonElement child : user.has("children") ? user.getAsJsonArray("children") : new JsonArray()) {
                        JsonObject student = server.find("students", "studentId", child.getAsString());
                        if (student != null && SchoolServer.text(student, "classId").equals(classId)) {
                            friends.add(friend(user, classId, false));
                            break;
                        }
                    }
                }
                JsonObject group = new JsonObject();
                group.addProperty("groupName", found[1]);
                group.addProperty("groupId", classId);
                group.add("chatFriendInfos", friends);
                groups.add(group);
            }
            return SchoolServer.list(groups);
        });
    }
}
