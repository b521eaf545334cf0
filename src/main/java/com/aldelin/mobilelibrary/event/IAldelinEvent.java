package com.aldelin.mobilelibrary.event;

/**
 * Marks a class as an event of the app. Such events are posted on an event bus and received by
 * the subscribers' onEvent... methods.
 */
public interface IAldelinEvent {
}
