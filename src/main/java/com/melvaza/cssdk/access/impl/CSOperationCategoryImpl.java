/*
 * Wraps one operation category, built either from data already fetched or from a name whose data
 * is fetched on first use. Each getter loads the data through context.access with the session in
 * context.csContext when none is held yet, then keeps it, so later calls make no further request.
 */
package com.melvaza.cssdk.access.impl;

import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSOperationCategory;
import com.melvaza.cssdk.access.pvt.CSOperationCategoryData;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.impl.RuntimeContext;

public class CSOperationCategoryImpl implements CSOperationCategory {
    protected RuntimeContext context;
    /**
     * Null until first use when built from a name; once set it is not fetched again.
     */
    private CSOperationCategoryData data;
    /**
     * Used only to fetch data; stays null when built from data, where getName reads data instead.
     */
    private String name;

    public CSOperationCategoryImpl(RuntimeContext context, CSOperationCategoryData data)
    {
        this.context = context;
        this.data = data;
    }

    public CSOperationCategoryImpl(RuntimeContext context, String name)
    {
        this.context = context;
        this.name = name;
    }

    @Override
    public String getName() throws CSExpiredSessionException, CSRemoteException, CSException
    {
        if (data == null)
            data = context.access.getOperationCategoryData(context.csContext, name);
        return data.getName();
    }

    @Override
    public String getDisplayName() throws CSExpiredSessionException, CSRemoteException, CSException
    {
        if (data == null)
            data = context.access.getOperationCategoryData(context.csContext, name);
        return data.getDisplayName();
    }

    @Override
    public String getDescription() throws CSExpiredSessionException, CSRemoteException, CSException
    {
        if (data == null)
            data = context.access.getOperationCategoryData(context.csContext, name);
        return data.getDescription();
    }

    @Override
    public CSOperation[] getOperations() throws CSExpiredSessionException, CSRemoteException, CSException
    {
        if (data == null)
            data = context.access.getOperationCategoryData(context.csContext, name);
        // Each operation name becomes a CSOperationImpl sharing this category's context; a null
        // name list gives null rather than an empty array.
        String[] ops = data.getOperations();
        if (ops == null)
            return null;
        CSOperation[] operations = new CSOperationImpl[ops.length];
        for (int i = 0; i < ops.length; i++)
        {
            operations[i] = new CSOperationImpl(context, ops[i]);
        }
        return operations;
    }

    @Override
    public int getKind() throws CSException
    {
        if (data == null)
            data = context.access.getOperationCategoryData(context.csContext, name);
        return data.getKind();
    }

    @Override
    public String toString() {
        // Any failure while loading the data, such as an expired session, yields a fixed error
        // string instead of an exception.
        try {
            StringBuffer buff = new StringBuffer();
            buff.append("\n---\n");
            buff.append(this.getClass().getName()).append("{\n");
            buff.append("Name=" + this.getName() + "\n");
            buff.append("DisplayName=" + this.getDisplayName() + "\n");
            buff.append("Description=" + this.getDescription() + "\n");
            buff.append("CategoryKind=" + this.getKind() + "\n");
            buff.append("}\n");
            return buff.toString();
        }
        catch (Exception e) {
            return this.getClass().getName() + ":String conversion ERROR:";
        }
    }
}
