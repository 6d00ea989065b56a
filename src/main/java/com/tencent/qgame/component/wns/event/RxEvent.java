package com.tencent.qgame.component.wns.event;

/**
 * 监控使用的类据监听的模式，此对象作为事件的基类，定义具体的监控的类来继承实现
 */
public interface RxEvent {

}
