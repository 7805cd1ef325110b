package com.valdanor.track;

import java.util.UUID;

/**
 * A stored send: a URL, or for type 3 a query string posted as the body, kept until it succeeds.
 */
public class TrackRecord {

    private final String id;
    private final String impId;
    private final String content;
    private final int type;

    public TrackRecord(String id, String impId, String content, int type) {
        this.id = id;
        this.impId = impId;
        this.content = content;
        this.type = type;
    }

    public static TrackRecord create(String impId, String content, int type) {
        return new TrackRecord(UUID.randomUUID().toString(), impId, content, type);
    }

    public String getId() {
        return id;
    }

    public String getImpId() {
        return impId;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
