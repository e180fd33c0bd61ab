/*
 * Immutable carrier of one uploaded picture's URL, set in the constructor and read with
 * getImageUrl.
 */
package com.example;

/**
 * EventBus event posted when a chat picture has been uploaded; MainActivity.getChatMessage hands
 * the picture's URL to the page.
 */
public class ChatImageEvent {

    private String imageUrl;

    public ChatImageEvent(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
