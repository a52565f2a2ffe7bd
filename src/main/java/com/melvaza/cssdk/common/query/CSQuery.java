package com.melvaza.cssdk.common.query;

/**
 * A class to encapsulate all information needed to perform a query.
 * This class must be constructed to pass to a WorkArea or Project
 * Query call.
 */
public class CSQuery {

    @Override
    public String toString() {
        return query;
    }

    /** Create a query from the given selector, predicate, and order by list specifications.
     * @param selector
     *            An expression specifying the names, data types and
     *            workarea attribute values of attributes to be returned with
     *            each item matching the query. Note that Project queries do
     *            not currently support any attribute values; please check
     *            the metadata attribute as shown in the javadoc that shows the
     *            workarea attribute value 'foreign.foreignName'
     * @param predicate
     *            An expression specifying the selection criteria.
     * @param orderBy
     *            An expression giving the manner in which selected items are
     *            sorted.
     * @see com.melvaza.cssdk.common.query
     *      Class CSSelector, CSPredicate, CSOrderBy,and CSSpooledResultSet
     *      for addtional information.
     */
    public CSQuery(CSSelector selector, CSConstraint predicate, CSOrderBy orderBy) {
        // Sections are appended in the order selector, predicate, orderBy. A null argument leaves
        // out its section, so all nulls give an empty query element.
        query = "<query>\n";

        if (selector != null)
            query += selector.toString();
        
        // The raw constraint is wrapped here. A constraint whose fragment is null or empty
        // contributes nothing.
        if (predicate != null)
            query += (new CSPredicate(predicate)).toString();

        if (orderBy != null)
            query += orderBy.toString();

        query += "</query>\n";
    }

    /** Create a query from the given selector, predicate, traverse spec, and order by list specifications.
     * @deprecated use {@link #CSQuery(CSSelector, CSPredicate, CSTraverse, CSOrderBy)}
     * @param selector
     *            An expression specifying the names, data types and
     *            workarea attribute values of attributes to be returned with
     *            each item matching the query. Note that Project queries do
     *            not currently support any attribute values; please check
     *            the metadata attribute as shown in the javadoc that shows the
     *            workarea attribute value 'foreign.foreignName'
     * @param predicate
     *            An expression specifying the selection criteria.
     * @param traverse_constraint
     *            An expression specifying the selection of leaves during traversal.
     * @param orderBy
     *            An expression giving the manner in which selected items are sorted.
     * @see com.melvaza.cssdk.common.query
     *      Class CSSelector, CSPredicate, CSTraverse, CSOrderBy, and CSSpooledResultSet
     *      for addtional information.
     */
    @Deprecated
    public CSQuery(CSSelector selector, CSConstraint predicate, CSTraverse traverse_constraint, CSOrderBy orderBy) {
        // The constraint is wrapped before delegating, and the wrapper reads it immediately, so
        // predicate must be non-null in this constructor.
        this(selector, new CSPredicate(predicate), traverse_constraint, orderBy, null);
    }

    /** Create a query from the given selector, predicate, traverse spec, and order by list specifications.
     * @param selector
     *            An expression specifying the names, data types and
     *            workarea attribute values of attributes to be returned with
     *            each item matching the query. Note that Project queries do
     *            not currently support any attribute values; please check
     *            the metadata attribute as shown in the javadoc that shows the
     *            workarea attribute value 'foreign.foreignName'
     * @param predicate
     *            An expression specifying the selection criteria.
     * @param traverse_constraint
     *            An expression specifying the selection of leaves during traversal.
     * @param orderBy
     *            An expression giving the manner in which selected items are sorted.
     * @see com.melvaza.cssdk.common.query
     *      Class CSSelector, CSPredicate, CSTraverse, CSOrderBy, and CSSpooledResultSet
     *      for addtional information.
     */
    public CSQuery(CSSelector selector, CSPredicate predicate, CSTraverse traverse_constraint, CSOrderBy orderBy) {
        this(selector, predicate, traverse_constraint, orderBy, null);
    }

    /**
     * Create a query from the given selector, predicate, traverse spec, order by list, and post-filter specifications.
     * @param selector the selector constraint (optional)
     * @param predicate the WQLFilter expression (optional)
     * @param traverse_constraint The traversal constraint (optional)
     * @param orderBy the orderBy constraint (optional)
     * @param postFilter the post process filter to be applied (optional)
     *
     * @see com.melvaza.cssdk.common.query
     *      Class CSSelector, CSPredicate, CSTraverse, CSOrderBy, CSPostFilter and CSSpooledResultSet
     *      for additional information
     */
    public CSQuery(CSSelector selector, CSPredicate predicate, CSTraverse traverse_constraint, CSOrderBy orderBy, CSPostFilter postFilter) {
        // Sections are appended in the order selector, predicate, traversal, orderBy, postfilter.
        // With every argument null the result is "<query>\n</query>\n".
        query = "<query>\n";

        if (selector != null)
            query += selector.toString();
        
        if (predicate != null)
            query += predicate.toString();

        if (traverse_constraint != null)
            query += traverse_constraint.toString();

        if (orderBy != null)
            query += orderBy.toString();

        if (postFilter != null)
           query += postFilter.toString();

        query += "</query>\n";
    }

    /**
     * Set only by the constructors and returned unchanged by toString.
     */
    protected String query = null;
}
