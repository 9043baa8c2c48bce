// Part of the stand-in for the app's REST backend (the real server can't be had here): its in-memory data.
package backend;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Everything the backend knows, in memory. Callers hold its lock. */
final class ApiStore {

    static final class User {
        int id;
        String nickname;
        String email;
        String password;
        String mobile;
        String avatar;
        String cover;
        String loginType;
        String lastToken;
        boolean enabled = true;
        boolean admin;
        boolean deleted;
        Date created = new Date();
        Date notificationsSeen;
        Date mobileVerified;
        final Map<Integer, Date> followingUsers = new LinkedHashMap<>();
        final Map<Integer, Date> blockedUsers = new LinkedHashMap<>();
        final Map<Integer, Date> followingTopics = new LinkedHashMap<>();
        final Map<Integer, Date> favoriteTopics = new LinkedHashMap<>();
        /** The name each linked provider account goes by (its owner's name or email there). */
        final Map<String, String> providerNames = new HashMap<>();
    }

    static final class Topic {
        int id;
        int userId;
        int categoryId;
        String title;
        String details;
        String tags;
        boolean enabled = true;
        boolean ticket;
        int status = 1; // open to comments
        int views;
        int spams;
        Date created;
        Date modified;
        Date deleted;
        final List<Integer> resources = new ArrayList<>();
    }

    static final class Comment {
        int id;
        int topicId;
        int userId;
        int parentId;
        String details;
        String options;
        String image;
        boolean enabled = true;
        Date created;
        Date modified;
        Date deleted;
        final Map<Integer, Date> likes = new LinkedHashMap<>();
    }

    static final class Resource {
        int id;
        int userId;
        int topicId;
        String name;
        String requestId;
        String groupId;
        Date created;
    }

    static final class Notification {
        int userId;
        Date date;
        final Map<String, Object> json = new LinkedHashMap<>();
    }

    static final class StoredFile {
        final String contentType;
        final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private int lastId;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    /** "provider:token" (or "provider:email") to user id. */
    final Map<String, Integer> providerAccounts = new HashMap<>();
    final Map<Integer, Set<String>> linkedProviders = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> verificationRequests = new HashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Resource> resources = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final List<Notification> notifications = new ArrayList<>();
    final List<String> reports = new ArrayList<>();
    final List<Map<String, Object>> contactMessages = new ArrayList<>();

    int nextId() {
        return ++lastId;
    }

    User newUser(String nickname) {
        User u = new User();
        u.id = nextId();
        u.nickname = nickname != null ? nickname : "مستخدم " + u.id;
        users.put(u.id, u);
        return u;
    }

    void deleteUser(User u) {
        u.deleted = true;
        u.enabled = false;
        u.email = null;
        u.mobile = null;
        tokens.values().removeIf(id -> id == u.id);
        providerAccounts.values().removeIf(id -> id == u.id);
    }

    User userByToken(String token) {
        Integer id = token != null ? tokens.get(token) : null;
        User u = id != null ? users.get(id) : null;
        return u != null && u.enabled ? u : null;
    }

    User userByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User u : users.values()) {
            if (email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    User userByMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    Set<String> providers(User u) {
        Set<String> set = linkedProviders.get(u.id);
        if (set == null) {
            set = new LinkedHashSet<>();
            linkedProviders.put(u.id, set);
        }
        return set;
    }

    /** The account signed in with this provider token, made on first sign-in. */
    User userByProvider(String provider, String token, String email) {
        Integer id = providerAccounts.get(provider + ":" + token);
        User u = id != null ? users.get(id) : null;
        if (u == null || u.deleted) {
            u = newUser(null);
            if (email != null && userByEmail(email) == null) {
                u.email = email;
            }
            linkProvider(u, provider, token);
        }
        u.loginType = provider;
        return u;
    }

    void linkProvider(User u, String provider, String token) {
        providerAccounts.put(provider + ":" + token, u.id);
        providers(u).add(provider);
    }

    void linkMobile(User u, String mobile) {
        User old = userByMobile(mobile);
        if (old != null && old != u) {
            old.mobile = null;
            providers(old).remove("mobile");
        }
        u.mobile = mobile;
        u.mobileVerified = new Date();
        providers(u).add("mobile");
    }
}
