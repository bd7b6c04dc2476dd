/*
 * Looks up AppRun in the shared Spring context. Only args[0] is passed on as the topology name,
 * and any later arguments are ignored.
 */
package com.zw.stormstreaming.storm;

import com.zw.stormstreaming.config.SpringContext;

/**
 * @description 启动入口: 无参数本地运行, 带拓扑名称提交到集群
 */
public class StormStreamingApp {

    public static void main(String[] args) throws Exception {
        AppRun appRun = SpringContext.instance().getContext().getBean(AppRun.class);
        if (args.length == 0) {
            appRun.runner();
        } else {
            appRun.runner(args[0]);
        }
    }
}
