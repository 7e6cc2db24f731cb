/*
 * Passes a string message to a named game-engine object and callback method.
 */
package com.drateno.advert.unity;

/**
 * 把消息发给游戏引擎：(GameObject名, 方法名, 消息)
 */
public interface UnityYodo1MessageListener {
    void unitySendMessage(String gameObject, String callbackName, String message);
}
