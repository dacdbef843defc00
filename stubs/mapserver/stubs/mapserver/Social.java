/*
 * Stand-in for the map client's server (the real one can't be had): the friends, privacy and
 * location-sharing records, kept per session (47, 51, 52, 54, 55, 56, 57, 59). Every reply has the
 * client's common shape {1 status, 2 {1 code}}; a non-zero status sends the client to sign-in.
 */
package stubs.mapserver;

import java.io.IOException;

import unnamed.Message2;
import unnamed.MessageType;

final class Social {

    private final MapServer server;

    Social(MapServer server) {
        this.server = server;
    }

    private ClientSession.Friend friend(ClientSession s, long id, boolean accepted) {
        ClientSession.Friend f = s.friends.get(id);
        if (f == null) {
            MapData.Person p = server.data.person(id);
            f = new ClientSession.Friend(id, p != null ? p.name : "Friend " + id, accepted, null, 0);
            s.friends.put(id, f);
        } else if (accepted) {
            f.accepted = true;
        }
        return f;
    }

    /**
     * 47 SESSION_STATE (SyncSession's list role): 1* ids shared with (accepted), 2* and 3* labels,
     * 4* ids accepted without sharing back, 5* declined, 6* blocked, 7* removed, 8* added.
     */
    void changes(MapServer.Call call) throws IOException {
        Message2 m = Wire.read(MessageType.SESSION_STATE, call.in);
        ClientSession s = call.session;
        for (int i = 0; i < m.getCount(1); i++) {
            friend(s, m.getLongAt(1, i), true).visible = true;
            s.idList(1).add(m.getLongAt(1, i));
        }
        for (int tag = 2; tag <= 3; tag++) {
            for (int i = 0; i < m.getCount(tag); i++) {
                s.labels.add(m.getStringAt(tag, i));
            }
        }
        for (int i = 0; i < m.getCount(4); i++) {
            friend(s, m.getLongAt(4, i), true).visible = false;
            s.idList(4).add(m.getLongAt(4, i));
        }
        for (int tag = 5; tag <= 7; tag++) {
            for (int i = 0; i < m.getCount(tag); i++) {
                long id = m.getLongAt(tag, i);
                s.friends.remove(id);
                s.idList(1).remove(id);
                if (tag != 7) {
                    s.idList(tag).add(id);
                }
            }
        }
        for (int i = 0; i < m.getCount(8); i++) {
            long id = m.getLongAt(8, i);
            if (!s.idList(6).contains(id)) {
                friend(s, id, true);
            }
        }
        s.changed = true;
        call.reply(Wire.status(MessageType.SESSION_RESPONSE, 0));
    }

    /** 51 SCREEN_ENVELOPE {1 {1 mode}}: the location-sharing privacy (0 off, 1 shared, 2 hidden). */
    void privacy(MapServer.Call call) throws IOException {
        Message2 m = Wire.read(MessageType.SCREEN_ENVELOPE, call.in);
        Message2 data = Wire.child(m, 1);
        int mode = data.getInt(1);
        if (mode < 0 || mode > 2) {
            call.reply(Wire.status(MessageType.SCREEN_READ, 2));
            return;
        }
        call.session.privacy = mode;
        call.session.changed = true;
        call.reply(Wire.status(MessageType.SCREEN_READ, 0));
    }

    /**
     * 52 (empty request): the sharing state, {1 0, 3 {1 {1 privacy, 2 changed}}}; privacy only once
     * the client has set it, changed when friend data changed since the last poll.
     */
    void poll(MapServer.Call call) throws IOException {
        ClientSession s = call.session;
        Message2 reply = Wire.status(MessageType.LOCATION, 0);
        Message2 state = new Message2(null);
        if (s.privacy >= 0) {
            state.setInt(1, s.privacy);
        }
        state.setBool(2, s.changed);
        s.changed = false;
        Message2 wrap = new Message2(null);
        wrap.setMessage(1, state);
        reply.setMessage(3, wrap);
        call.reply(reply);
    }

    /**
     * 44 with kind 7 (the friends poll of TrafficService.notifyTimer): RESULT {1 0, 2* node}, the
     * user first (at the last location reported), then each friend, then each invitation to the
     * user not yet answered (record 47) with 133 true; none before a sign-in. A
     * node has the place fields (2 and 4 name, 3 point) and 110 {111 id, 112 address, 113 status, 127 photo
     * version, 128 state (0 invited, 1 not shared, 2 shared), 130 age of the position in ms}.
     */
    Message2 friendsPage(ClientSession s) {
        Message2 reply = new Message2(MessageType.RESULT);
        reply.setInt(1, 0);
        if (s.account != null) {
            ClientSession.Fix fix = s.lastFix();
            reply.addMessage(2, friendNode(0, s.profile.getOrDefault("name", s.account), s.account,
                    s.profile.getOrDefault("status", ""), s.photo == null ? 0 : java.util.Arrays.hashCode(s.photo),
                    fix == null ? 1 : 2, fix == null ? null : new int[] {fix.lat, fix.lon},
                    fix == null ? 0 : System.currentTimeMillis() - fix.time));
            for (ClientSession.Friend f : s.friends.values()) {
                MapData.Person p = server.data.person(f.id);
                int state = !f.accepted ? 0 : f.visible && p != null ? 2 : 1;
                reply.addMessage(2, friendNode(f.id, f.name, p != null ? p.address : f.name, "", 0, state,
                        state == 2 ? new int[] {p.lat, p.lon} : null, 60000));
            }
            for (long id : server.data.invitations) {
                MapData.Person p = server.data.person(id);
                if (p != null && !s.friends.containsKey(id) && !s.idList(5).contains(id) && !s.idList(6).contains(id)) {
                    Message2 node = friendNode(id, p.name, p.address, "", 0, 0, null, 0);
                    node.getMessage(110).setBool(133, true);
                    reply.addMessage(2, node);
                }
            }
        }
        return reply;
    }

    private static Message2 friendNode(long id, String name, String address, String status, int photo, int state, int[] at, long age) {
        Message2 node = new Message2(MessageType.NODE);
        node.setInt(1, 0);
        node.setString(2, name);
        node.addString(4, name);
        if (at != null) {
            Message2 geometry = new Message2(null);
            geometry.setInt(1, 1);
            geometry.setMessage(2, Wire.point(at[0], at[1]));
            node.setMessage(3, geometry);
        }
        Message2 friend = new Message2(null);
        friend.setLong(111, id);
        friend.setString(112, address);
        friend.setString(113, status);
        friend.setString(127, Integer.toHexString(photo));
        friend.setInt(128, state);
        friend.setLong(130, age);
        node.setMessage(110, friend);
        return node;
    }

    /**
     * 48 (SpanPager) ICON_REQUEST {1* {1 id, 2 width, 3 height}}: ICON_RESPONSE {1 0, 3* {4 PNG}},
     * one picture a size asked for: the user's own photo (id 0, record 57) scaled to it, else a
     * square in a colour of the id with the initial of the name.
     */
    void photos(MapServer.Call call) throws IOException {
        Message2 m = Wire.read(MessageType.ICON_REQUEST, call.in);
        ClientSession s = call.session;
        Message2 reply = Wire.status(MessageType.ICON_RESPONSE, 0);
        for (int i = 0; i < m.getCount(1); i++) {
            Message2 item = m.getMessageAt(1, i);
            long id = item.getLong(1);
            int w = Math.max(1, item.getInt(2));
            int h = Math.max(1, item.getInt(3));
            Message2 icon = new Message2(null);
            icon.setBytes(4, id == 0 && s.photo != null ? scaled(s.photo, w, h) : avatar(s, id, w, h));
            reply.addMessage(3, icon);
        }
        call.reply(reply);
    }

    private static byte[] scaled(byte[] photo, int w, int h) throws IOException {
        java.awt.image.BufferedImage in = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(photo));
        java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = out.createGraphics();
        g.drawImage(in, 0, 0, w, h, null);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(out, "png", png);
        return png.toByteArray();
    }

    private static byte[] avatar(ClientSession s, long id, int w, int h) {
        ClientSession.Friend f = s.friends.get(id);
        String name = f != null ? f.name : s.profile.getOrDefault("name", s.account == null ? "?" : s.account);
        Png png = new Png(w, h, 0x3060C0 + (int) (id * 0x2A51) % 0x9F9F3F);
        if (h >= 7) {
            png.text(name.substring(0, 1).toUpperCase(java.util.Locale.ROOT), (w - 3) / 2, (h - 5) / 2, 1, 0xFFFFFF);
        }
        return png.encode();
    }

    /** 54 aI {1* ids shown on the map, 2* ids hidden}. */
    void visibility(MapServer.Call call) throws IOException {
        Message2 m = Wire.read(MessageType.aI, call.in);
        ClientSession s = call.session;
        for (int tag = 1; tag <= 2; tag++) {
            for (int i = 0; i < m.getCount(tag); i++) {
                ClientSession.Friend f = s.friends.get(m.getLongAt(tag, i));
                if (f != null) {
                    f.visible = tag == 1;
                }
            }
        }
        s.changed = true;
        call.reply(Wire.status(MessageType.aJ, 0));
    }

    /**
     * 55 (LoadDataTask, an empty LIST): the friends, RESULT {1 0, 3* {4 {2 id}, 5 name}}; an
     * invitation not yet answered is named with "(invited)".
     */
    void list(MapServer.Call call) throws IOException {
        Wire.read(MessageType.LIST, call.in);
        Message2 reply = Wire.status(MessageType.RESULT, 0);
        for (ClientSession.Friend f : call.session.friends.values()) {
            Message2 entry = new Message2(null);
            Message2 id = new Message2(null);
            id.setLong(2, f.id);
            entry.setMessage(4, id);
            entry.setString(5, f.accepted ? f.name : f.name + " (invited)");
            reply.addMessage(3, entry);
        }
        call.reply(reply);
    }

    /**
     * 56 (ContactRequest) {1 text, 2 token, 3 code, 4 name, 5 address}: an invitation by name or
     * address (a person of the data set, or a new contact), or its confirmation by token and code
     * (a wrong code: status 1, code 2).
     */
    void contact(MapServer.Call call) throws IOException {
        Message2 m = Wire.read(MessageType.REQUEST, call.in);
        ClientSession s = call.session;
        String text = Wire.text(m, 1).trim();
        String token = Wire.text(m, 2);
        if (!token.isEmpty()) {
            for (ClientSession.Friend f : s.friends.values()) {
                if (token.equals(f.token)) {
                    if (f.code != m.getLong(3)) {
                        call.reply(Wire.status(MessageType.SESSION_RESPONSE, 2));
                        return;
                    }
                    f.accepted = true;
                    s.changed = true;
                    call.reply(Wire.status(MessageType.SESSION_RESPONSE, 0));
                    return;
                }
            }
            call.reply(Wire.status(MessageType.SESSION_RESPONSE, 2));
            return;
        }
        if (text.isEmpty()) {
            text = Wire.text(m, 5).isEmpty() ? Wire.text(m, 4) : Wire.text(m, 5);
        }
        if (text.isEmpty()) {
            call.reply(Wire.status(MessageType.SESSION_RESPONSE, 3));
            return;
        }
        MapData.Person p = server.data.personByText(text);
        long id = p != null ? p.id : server.newId();
        if (!s.friends.containsKey(id)) {
            s.friends.put(id, new ClientSession.Friend(id, p != null ? p.name : text, false,
                    Long.toHexString(server.newId()), server.random.nextInt(9000) + 1000));
        }
        s.changed = true;
        call.reply(Wire.status(MessageType.SESSION_RESPONSE, 0));
    }

    /**
     * 59 (SubmitTask) LIST {1* {2 item, 3 kind}}: items sent for review, kept. The reply RESULT
     * {1 0, 3* {9 item, 8 needs review}} lists them back; custom items (kind 100) need review.
     */
    void submit(MapServer.Call call) throws IOException {
        Message2 m = Wire.read(MessageType.LIST, call.in);
        Message2 reply = Wire.status(MessageType.RESULT, 0);
        for (int i = 0; i < m.getCount(1); i++) {
            Message2 item = m.getMessageAt(1, i);
            int kind = item.getInt(3);
            call.session.submittedItems.add(kind + ":" + Wire.child(item, 2).toBytes().length);
            Message2 entry = new Message2(null);
            entry.addMessage(9, Wire.child(item, 2));
            entry.setBool(8, kind == 100);
            reply.addMessage(3, entry);
        }
        call.reply(reply);
    }

    /**
     * 57 (Message3, the user's profile) LIST {1 id, 2 status text, 3 link, 4 name, 5 photo}: the
     * fields sent replace the kept ones; a photo that is not a PNG, JPEG or BMP is refused (status 1,
     * code 4).
     */
    void profile(MapServer.Call call) throws IOException {
        Message2 m = Wire.read(MessageType.LIST, call.in);
        byte[] photo = m.getBytes(5);
        if (photo != null && !isImage(photo)) {
            call.reply(Wire.status(MessageType.SESSION_RESPONSE, 4));
            return;
        }
        ClientSession s = call.session;
        String[] names = {null, "id", "status", "link", "name"};
        for (int tag = 1; tag <= 4; tag++) {
            if (m.isSet(tag)) {
                s.profile.put(names[tag], m.getString(tag));
            }
        }
        if (photo != null) {
            s.photo = photo;
        }
        s.changed = true;
        call.reply(Wire.status(MessageType.SESSION_RESPONSE, 0));
    }

    private static boolean isImage(byte[] b) {
        boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8;
        boolean bmp = b.length > 54 && b[0] == 'B' && b[1] == 'M';
        return png || jpeg || bmp;
    }
}
