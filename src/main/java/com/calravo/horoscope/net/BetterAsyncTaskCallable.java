/*
 * Unit of background work: call receives the running task and may throw any exception.
 */
package com.calravo.horoscope.net;

/**
* 后台异步线程处理接口
* 
*/

public interface BetterAsyncTaskCallable<ParameterT, ProgressT, ReturnT> {
    public ReturnT call(BetterAsyncTask<ParameterT, ProgressT, ReturnT> task) throws Exception;
}
