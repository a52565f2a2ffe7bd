package com.melvaza.cssdk.replay;

import com.melvaza.cssdk.adapter.access.AccessServiceAdapter;
import com.melvaza.cssdk.adapter.common.CommonServiceAdapter;
import com.melvaza.cssdk.adapter.filesys.FileServiceAdapter;
import com.melvaza.cssdk.adapter.filesysauth.FileSysAuthServiceAdapter;
import com.melvaza.cssdk.adapter.impl.CSMethodLogger;
import com.melvaza.cssdk.adapter.search.SearchServiceAdapter;
import com.melvaza.cssdk.adapter.util.UtilServiceAdapter;
import com.melvaza.cssdk.adapter.workflow.WorkflowServiceAdapter;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Records the service calls of a client: CSClientImpl loads this class by name when the system
 * property cssdk.record.file is set, and uses the context it returns for every object of the client.
 * Each adapter call and its return are written to the record file through CSMethodLogger.
 */
public class RecordingRuntimeContextFactory {
    private static Log LOGGER = LogFactory.getLog(RecordingRuntimeContextFactory.class);

    /**
     * Points CSMethodLogger at the record file, which is created or emptied.
     * @param recordFile the name of the record file
     * @throws CSException if the file cannot be opened
     */
    public RecordingRuntimeContextFactory(String recordFile) throws CSException {
        try {
            CSMethodLogger.getInstance().setPrintStream(new PrintStream(new FileOutputStream(recordFile), true));
        } catch (IOException e) {
            throw new CSException(e);
        }
    }

    /**
     * @param context the client's context
     * @return a context with the same CSContext, server type and user name, whose seven service
     *         adapters log each call and its return
     */
    public RuntimeContext getRecordingRuntimeContext(RuntimeContext context) {
        return new RuntimeContext(context.csContext,
            record(AccessServiceAdapter.class, context.access),
            record(FileServiceAdapter.class, context.filesys),
            record(FileSysAuthServiceAdapter.class, context.filesysauth),
            record(CommonServiceAdapter.class, context.commonservice),
            record(WorkflowServiceAdapter.class, context.workflow),
            record(SearchServiceAdapter.class, context.search),
            record(UtilServiceAdapter.class, context.util),
            context.serverType, context.userName);
    }

    /**
     * The return line is written whether the call returns or throws; what the adapter throws
     * reaches the caller as it was thrown.
     */
    private static <T> T record(Class<T> type, final T adapter) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                CSMethodLogger.getInstance().logMethodCall(method.getName(), args);
                Object result = null;
                try {
                    return result = method.invoke(adapter, args);
                } catch (InvocationTargetException e) {
                    result = e.getCause();
                    LOGGER.debug(method.getName() + " threw", e.getCause());
                    throw e.getCause();
                } finally {
                    CSMethodLogger.getInstance().logMethodReturn(method.getName(), result);
                }
            }
        }));
    }
}
