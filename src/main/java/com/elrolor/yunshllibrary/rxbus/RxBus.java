/*
 * Lazy singleton built with double-checked locking on a volatile field. send pushes into a
 * PublishSubject wrapped in SerializedSubject, so calls from several threads are delivered one at
 * a time. toObserverable filters that single stream by type.
 */
package com.elrolor.yunshllibrary.rxbus;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * Process-wide event bus. Events reach current subscribers on the sender's thread; nothing is
 * replayed to later subscribers.
 */
public class RxBus {
    private static volatile RxBus instance;
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private RxBus() {
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void send(Object event) {
        bus.onNext(event);
    }

    /**
     * 只接收 eventType 类型的事件
     */
    public <T> Observable<T> toObserverable(Class<T> eventType) {
        // ofType also passes instances of subclasses, so an Integer sent on the bus reaches a
        // subscriber for Number.
        return bus.ofType(eventType);
    }

    public void addSubscription(Subscription subscription) {
        // Collected in one CompositeSubscription that is shared by the whole process.
        subscriptions.add(subscription);
    }

    /**
     * 取消订阅并移除
     */
    public void unSub(Subscription subscription) {
        subscriptions.remove(subscription);
    }
}
