/*
 * Runs the workflow API end to end on the content server: before each test login gives a fresh
 * client and engine for jdoe, and each test builds a workflow from an XML job spec and checks what
 * the engine reports back. review builds the usual Edit/Review/End spec, task finds a task by
 * name, and unique makes names distinct so that name-pattern queries match only the current test's
 * workflows. byAdmin creates a workflow under the admin account for the refusal and permission
 * checks. Attached files are paths in jdoe's workarea such as index.html and css/site.css.
 */
package com.melvaza.cssdk.workflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.common.query.CSComparisonConstraint;
import com.melvaza.cssdk.common.query.CSInfoType;
import com.melvaza.cssdk.common.query.CSMatchesConstraint;
import com.melvaza.cssdk.common.query.CSOperator;
import com.melvaza.cssdk.common.query.CSOrderAttribute;
import com.melvaza.cssdk.common.query.CSOrderBy;
import com.melvaza.cssdk.common.query.CSQuery;
import com.melvaza.cssdk.common.query.CSSelector;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSPathStatus;
import com.melvaza.cssdk.filesys.CSVPath;

import java.util.Date;

import org.dom4j.Element;
import org.junit.Before;
import org.junit.Test;

/**
 * The workflow jobs, from the start (TestClients.login) through CSClient.getWorkflowEngine(), on
 * the content-server stand-in. Attached files are those of jdoe's seeded workarea.
 */
public class WorkflowEngineTest {

    private static final String WA = "//localhost/default/main/WORKAREA/jdoe";
    /**
     * Raised by unique on every call and shared by all tests in the class.
     */
    private static int count;

    private CSClient c;
    private CSWorkflowEngine e;

    /**
     * Runs before every test, so each test starts with its own client and engine.
     */
    @Before
    public void login() throws Exception {
        c = TestClients.login("jdoe", "jdoe");
        e = c.getWorkflowEngine();
    }

    private static String unique(String prefix) {
        // For example unique("q") gives "q-1-<nanoTime>"; the counter together with the clock
        // keeps two calls in the same test apart.
        return prefix + "-" + (++count) + "-" + System.nanoTime();
    }

    /** Edit (user task, index.html) -Done-> Review (group task of editors) -Approve-> End, -Reject-> Edit. */
    private CSWorkflow review(String name) throws CSException {
        // The workflow variable prio=high is set at creation; start='t' makes Edit the only active
        // task, and Reject loops back to it.
        return e.createWorkflow("<workflow name='" + name + "' description='review'>"
                + "<variables><variable key='prio' value='high'/></variables>"
                + "<usertask name='Edit' start='t' areavpath='" + WA + "'><files><file path='index.html'/></files>"
                + "<successors><successorset name='Done'><succ name='Review'/></successorset></successors></usertask>"
                + "<grouptask name='Review' areavpath='" + WA + "'><sharedby><group name='editors'/></sharedby><successors>"
                + "<successorset name='Approve'><succ name='End'/></successorset>"
                + "<successorset name='Reject'><succ name='Edit'/></successorset></successors></grouptask>"
                + "<endtask name='End'/></workflow>");
    }

    /**
     * Linear search over the workflow's tasks; gives null when none has the name.
     */
    private static CSTask task(CSWorkflow w, String name) throws CSException {
        for (CSTask t : w.getTasks()) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        return null;
    }

    private static CSAreaRelativePath[] paths(String... paths) {
        CSAreaRelativePath[] out = new CSAreaRelativePath[paths.length];
        for (int i = 0; i < paths.length; i++) {
            out[i] = new CSAreaRelativePath(paths[i]);
        }
        return out;
    }

    private CSWorkflow byAdmin(String name) throws Exception {
        // A separate login as admin, so admin owns the new workflow and jdoe takes no part in it.
        return TestClients.login("admin", "admin").getWorkflowEngine()
                .createWorkflow("<workflow name='" + name + "'><usertask name='A'/></workflow>");
    }

    @Test
    public void createAndFetchWorkflowsAndTasks() throws Exception {
        String name = unique("create");
        CSWorkflow w = review(name);
        CSWorkflow got = e.getWorkflow(w.getId());
        assertEquals(name, got.getName());
        assertEquals("review", got.getDescription());
        // User names come back domain-qualified as "CORP\jdoe".
        assertEquals("CORP\\jdoe", got.getOwner().getName());
        assertEquals("CORP\\jdoe", got.getCreator().getName());
        assertTrue(got.isActive());
        CSTask edit = task(w, "Edit");
        assertTrue(edit.isActive());
        assertFalse(task(w, "Review").isActive());
        assertTrue(e.getTask(edit.getId()) instanceof CSUserTask);
        assertTrue(e.getTask(task(w, "Review").getId()) instanceof CSGroupTask);
        assertEquals(w.getId(), e.getTask(edit.getId()).getWorkflowId());
        // Unknown ids are dropped and leave no null entry: two ids go in and one workflow comes
        // out.
        assertEquals(1, e.getWorkflows(new int[] {w.getId(), -1}).length);
        // An unknown id gives null and not an exception, on the engine and on the client alike.
        assertNull(e.getWorkflow(-1));
        assertNull(e.getTask(-1));
        assertNull(c.getWorkflow(-1, true));
        assertNull(c.getTask(-1));

        // A nested workflow records the task it was created under, and getParentTask resolves that
        // id to the task again.
        CSWorkflow nested = e.createNestedWorkflow("<workflow name='inner'><usertask name='In'/></workflow>", edit.getId());
        assertEquals(edit.getId(), nested.getParentTaskId());
        assertEquals(edit.getId(), e.getWorkflow(nested.getId()).getParentTask().getId());
        try {
            e.createWorkflow("<workflow name='bad'><usertask name='A'><successors><successorset name='x'>"
                    + "<succ name='Nowhere'/></successorset></successors></usertask></workflow>");
            fail();
        } catch (CSInvalidSpecificationException ex) {
            // a successor that is no task of the workflow
        }
    }

    @Test
    public void queryWorkflowsAndTasks() throws Exception {
        String p = unique("q");
        // Three workflows of three tasks each, named p-0, p-1 and p-2.
        for (int i = 0; i < 3; i++) {
            review(p + "-" + i);
        }
        // CSQuery.toString gives the XML query text the engine takes; "p-*" is a wildcard match on
        // the name.
        String byName = new CSQuery(null, new CSMatchesConstraint("name", p + "-*", null), null).toString();
        CSWorkflow[] ws = e.getWorkflowsByQuery(byName);
        assertEquals(3, ws.length);
        assertEquals(p + "-0", ws[0].getName());
        // The arguments are start index 1 and count 1, so only p-1 comes back while getTotalSize
        // still reports all 3 matches.
        CSIterator it = e.getWorkflowsByQuery(byName, 1, 1);
        assertEquals(p + "-1", ((CSWorkflow) it.next()).getName());
        assertFalse(it.hasNext());
        assertEquals(3, it.getTotalSize());
        // The false flag sorts by name in descending order, so p-2 comes first.
        CSOrderBy nameDown = new CSOrderBy(new CSOrderAttribute[] {new CSOrderAttribute("name", null, null, null, null, false)});
        assertEquals(p + "-2", e.getWorkflowsByQuery(new CSQuery(null, new CSMatchesConstraint("name", p + "-*", null), nameDown).toString())[0]
                .getName());

        CSSelector fields = new CSSelector(new String[] {"name", "wfid", "wfname"});
        String tasks = new CSQuery(fields, new CSMatchesConstraint("wfname", p + "-*", null), null).toString();
        CSTask[] ts = e.getTasksByQuery(tasks);
        // 3 workflows times 3 tasks (Edit, Review, End) = 9 tasks, listed workflow by workflow in
        // spec order.
        assertEquals(9, ts.length);
        assertEquals("Edit", ts[0].getName());
        assertEquals(p + "-0", ts[0].getWorkflow().getName());
        // Start 3, count 2: ts[3] is the second workflow's Edit, followed by its Review; the total
        // stays 9.
        CSIterator ti = e.getTasksByQuery(tasks, 3, 2);
        assertEquals(ts[3].getId(), ((CSTask) ti.next()).getId());
        assertEquals("Review", ((CSTask) ti.next()).getName());
        assertFalse(ti.hasNext());
        assertEquals(9, ti.getTotalSize());

        try {
            e.getWorkflowsByQuery("<query><predicate>");
            fail();
        } catch (CSInvalidQueryException ex) {
            // not well-formed
        }
        try {
            e.getTasksByQuery(new CSQuery(null, new CSComparisonConstraint("bogus", null, null, null, null, CSOperator.EQ, "1"), null)
                    .toString());
            fail();
        } catch (CSInvalidQueryException ex) {
            // no such attribute
        }
    }

    @Test
    public void queryVariablesAndIdOnlyRows() throws Exception {
        String p = unique("qv");
        CSWorkflow w = review(p);
        // Only the Review task carries stage, so the variable query below matches exactly that one
        // task.
        task(w, "Review").setVariable("stage", p);
        CSSelector sel = new CSSelector(new String[] {"name"});
        // EXTENDED marks stage as a task variable and not a built-in attribute; selecting it makes
        // its value available from getVariables on the result.
        sel.addAttribute("stage", CSInfoType.EXTENDED, null, null, null);
        CSTask[] ts = e.getTasksByQuery(new CSQuery(sel,
                new CSComparisonConstraint("stage", CSInfoType.EXTENDED, null, null, null, CSOperator.EQ, p), null).toString());
        assertEquals(1, ts.length);
        assertEquals("Review", ts[0].getName());
        assertEquals(p, ts[0].getVariables(null)[0].getValue());
        // Without a selector the rows still come back as typed tasks in spec order, so index 1 is
        // the group task Review.
        CSTask[] byId = e.getTasksByQuery(new CSQuery(null, new CSMatchesConstraint("wfname", p, null), null).toString());
        assertEquals(3, byId.length);
        assertTrue(byId[1] instanceof CSGroupTask);
        assertEquals("Review", byId[1].getName());
    }

    @Test
    public void queryAVariableWhoseValueHasAnAmpersand() throws Exception {
        // The value holds "&" and "<", which the XML query must carry escaped; the match still
        // finds the one task.
        String value = unique("R&D <review>");
        task(review(unique("qa")), "Review").setVariable("stage", value);
        CSTask[] ts = e.getTasksByQuery(new CSQuery(null,
                new CSComparisonConstraint("stage", CSInfoType.EXTENDED, null, null, null, CSOperator.EQ, value), null).toString());
        assertEquals(1, ts.length);
        assertEquals("Review", ts[0].getName());
    }

    @Test
    public void automaticTasks() throws Exception {
        // One successor set, "n", that leads to the task whose name is filled in.
        String next = "<successors><successorset name='n'><succ name='%s'/></successorset></successors>";
        // Go leads to Lock, then the dummy Pass, then Update from STAGING, then End; the automatic
        // tasks run as soon as they are reached.
        CSWorkflow w = e.createWorkflow("<workflow name='" + unique("auto") + "'><usertask name='Go' start='t'>"
                + String.format(next, "Lock") + "</usertask><locktask name='Lock' areavpath='" + WA + "'>"
                + "<files><file path='css/site.css'/></files>" + String.format(next, "Pass") + "</locktask>"
                + "<dummytask name='Pass'>" + String.format(next, "Update") + "</dummytask>"
                + "<updatetask name='Update' areavpath='" + WA + "' srcareavpath='//localhost/default/main/STAGING'>"
                + "<files><file path='index.html'/></files>" + String.format(next, "End") + "</updatetask><endtask name='End'/></workflow>");
        CSTask lock = ((CSUserTask) task(w, "Go")).chooseTransition("n", null);
        assertEquals("Lock", lock.getName());
        assertFalse(lock.isActive());
        assertTrue(c.getFile(new CSVPath(WA + "/css/site.css")).isLocked());
        assertFalse(task(w, "Pass").isActive());
        CSUpdateTask up = (CSUpdateTask) task(w, "Update");
        assertTrue(up.isActive());
        // Update stops while still active and reports a message that starts with "updatetask
        // failed"; setOverwriteMod(true) followed by retry lets it finish, and the workflow ends.
        assertTrue(up.getNeedsAttention().startsWith("updatetask failed"));
        up.setOverwriteMod(true);
        up.retry();
        assertFalse(e.getWorkflow(w.getId()).isActive());
        assertFalse(c.getFile(new CSVPath(WA + "/index.html")).isModified());
    }

    @Test
    public void workflowAndTaskAttributes() throws Exception {
        CSWorkflow w = review(unique("attr"));
        CSUser admin = c.getUser("admin", false);
        w.setName(w.getName() + "-renamed");
        w.setDescription("new");
        w.setOwner(admin);
        CSWorkflow r = e.getWorkflow(w.getId());
        assertTrue(r.getName().endsWith("-renamed"));
        assertEquals("new", r.getDescription());
        assertEquals("admin", r.getOwner().getName());

        CSTask t = task(w, "Review");
        // One hour from now, used as an absolute timeout.
        Date when = new Date(System.currentTimeMillis() + 3600000L);
        t.setName("Check");
        t.setDescription("check it");
        t.setOwner(admin);
        t.setTimeout(when);
        CSTask got = e.getTask(t.getId());
        assertEquals("Check", got.getName());
        assertEquals("check it", got.getDescription());
        assertEquals("admin", got.getOwner().getName());
        assertEquals(WA, got.getArea().getVPath().toString());
        // A Date gives an absolute timeout, reported as type 1; an int gives a relative one, type
        // 2, read back through getRelativeTimeout.
        assertEquals(1, got.getTimeoutType());
        assertEquals(when, got.getAbsoluteTimeout());
        t.setTimeout(45);
        // Passing null clears the area and the owner, and both read back as null.
        t.setArea(null);
        t.setOwner(null);
        got = e.getTask(t.getId());
        assertEquals(2, got.getTimeoutType());
        assertEquals(45, got.getRelativeTimeout());
        assertNull(got.getArea());
        assertNull(got.getOwner());
    }

    @Test
    public void workflowAndTaskVariables() throws Exception {
        CSWorkflow w = review(unique("vars"));
        assertEquals("high", w.getVariable("prio"));
        // After setting a and b and deleting prio, exactly a and b remain, in the order they were
        // set.
        w.setVariables(new CSNameValuePair[] {new CSNameValuePair("a", "1"), new CSNameValuePair("b", "2")});
        w.deleteVariable("prio");
        CSNameValuePair[] all = e.getWorkflow(w.getId()).getVariables(null);
        assertEquals(2, all.length);
        assertEquals("a", all[0].getName());
        assertEquals("2", all[1].getValue());

        CSTask t = task(w, "Edit");
        t.setVariable("k", "v");
        assertEquals("v", e.getTask(t.getId()).getVariable("k"));
        t.deleteVariables(new String[] {"k"});
        // Asking for a deleted variable by name gives a pair with a null value, not an empty
        // array.
        assertNull(e.getTask(t.getId()).getVariables(new String[] {"k"})[0].getValue());
    }

    @Test
    public void transitionsUndoAndRefusal() throws Exception {
        CSWorkflow w = review(unique("tr"));
        CSUserTask edit = (CSUserTask) task(w, "Edit");
        assertArrayEquals(new String[] {"Done"}, edit.getTransitions());
        // chooseTransition returns the task that is now active; the second argument is a comment,
        // which the history records with the transition.
        CSTask next = edit.chooseTransition("Done", "ready");
        assertEquals("Review", next.getName());
        assertTrue(next.isActive());
        assertFalse(edit.isActive());
        assertTrue(edit.isUndoable());
        // Undo makes Edit active again and Review inactive.
        edit.undoTransition();
        assertTrue(edit.isActive());
        assertFalse(e.getTask(next.getId()).isActive());
        try {
            ((CSGroupTask) next).chooseTransition("Approve", null);
            fail();
        } catch (CSInactiveTaskException ex) {
            // Review is no longer active
        }

        // Choosing Done again makes the same Review task active, here as a CSGroupTask.
        CSGroupTask review = (CSGroupTask) edit.chooseTransition("Done", null);
        assertEquals("Edit", review.chooseTransition("Reject", "again").getName());
        assertTrue(review.isUndoable());
        review.undoTransition();
        assertTrue(review.isActive());
        assertFalse(e.getTask(edit.getId()).isActive());
        // Approve leads to End, which finishes the workflow; a transition on any of its tasks then
        // raises CSWorkflowFinishedException.
        assertEquals("End", review.chooseTransition("Approve", null).getName());
        assertFalse(e.getWorkflow(w.getId()).isActive());
        try {
            edit.chooseTransition("Done", null);
            fail();
        } catch (CSWorkflowFinishedException ex) {
            // the workflow has ended
        }
    }

    @Test
    public void retryChangeTask() throws Exception {
        // Submit is active from the start but has no workarea, so it cannot run and waits with a
        // message.
        CSWorkflow w = e.createWorkflow("<workflow name='" + unique("retry") + "'><submittask name='Submit' start='t'>"
                + "<successors><successorset name='next'><succ name='End'/></successorset></successors></submittask>"
                + "<endtask name='End'/></workflow>");
        CSSubmitTask s = (CSSubmitTask) task(w, "Submit");
        assertTrue(s.isActive());
        assertTrue(s.getNeedsAttention().contains("no workarea"));
        // Once an area and a file are set, retry submits the file: it is no longer modified, and
        // the workflow ends.
        s.setArea(c.getWorkarea(new CSVPath(WA), false));
        s.attachFiles(paths("news/today.txt"));
        s.retry();
        assertFalse(s.isActive());
        assertNull(s.getNeedsAttention());
        assertFalse(e.getWorkflow(w.getId()).isActive());
        assertFalse(c.getFile(new CSVPath(WA + "/news/today.txt")).isModified());
        try {
            s.retry();
            fail();
        } catch (CSWorkflowFinishedException ex) {
            // nothing left to retry
        }
    }

    @Test
    public void taskAndFileComments() throws Exception {
        CSWorkflow w = review(unique("com"));
        CSTask edit = task(w, "Edit");
        // Rounded down to whole seconds, so the check still holds if the stored creation date has
        // no milliseconds.
        long before = System.currentTimeMillis() / 1000 * 1000;
        edit.addComment("first");
        CSComment[] cs = e.getTask(edit.getId()).getComments();
        assertEquals(1, cs.length);
        assertEquals("first", cs[0].getComment());
        assertEquals("CORP\\jdoe", cs[0].getCreator());
        assertEquals(edit.getId(), cs[0].getTaskId());
        assertTrue(cs[0].getCreationDate().getTime() >= before);
        // A file comment is added by area-relative path and read back through the CSFile.
        edit.addFileComment(new CSAreaRelativePath("index.html"), "on file");
        CSFile f = c.getFile(new CSVPath(WA + "/index.html"));
        assertEquals("on file", edit.getFileComments(f)[0].getComment());
        // After one task comment and one file comment, the workflow reports a single comment.
        assertEquals(1, w.getComments().length);
        try {
            edit.addFileComment(new CSAreaRelativePath("css/site.css"), "x");
            fail();
        } catch (CSFileNotAttachedException ex) {
            // only attached files take comments
        }
    }

    @Test
    public void attachAndDetachFiles() throws Exception {
        CSTask t = task(review(unique("files")), "Review");
        // One status per path, in input order: primary 0 for the file that exists, secondary 2 for
        // missing.txt, which is not attached.
        CSPathStatus[] st = t.attachFiles(paths("css/site.css", "missing.txt"));
        assertEquals(0, st[0].getPrimaryStatusCode());
        assertEquals(2, st[1].getSecondaryStatusCode());
        assertEquals("missing.txt", st[1].getAreaRelativePath().toString());
        assertEquals(1, t.getFiles().length);
        assertEquals("css/site.css", t.getFiles()[0].toString());
        CSFile f = c.getFile(new CSVPath(WA + "/css/site.css"));
        // The engine maps a file back to the ids of the tasks it is attached to.
        assertArrayEquals(new int[] {t.getId()}, e.getRelatedTaskIdsForFile(f));
        st = t.detachFiles(paths("css/site.css", "index.html"));
        assertEquals(0, st[0].getPrimaryStatusCode());
        // index.html is attached to Edit and not to Review, so detaching it here gives secondary
        // code 5043 while the other path detaches.
        assertEquals(5043, st[1].getSecondaryStatusCode());
        assertEquals(0, t.getFiles().length);
        // The result has one entry per file given, and its id list is now empty.
        assertEquals(0, e.getRelatedTaskIdsForFiles(new CSFile[] {f})[0].getTaskIds().length);
    }

    @Test
    public void groupTaskSharing() throws Exception {
        // jdoe may take this task only as long as the editors group shares it, as the refusal
        // below shows.
        CSGroupTask g = (CSGroupTask) task(review(unique("grp")), "Review");
        CSUser me = c.getUser("jdoe", false);
        CSUser admin = c.getUser("admin", false);
        assertEquals("editors", g.getSharedByGroups()[0].getName());
        assertEquals(0, g.getSharedByUsers().length);
        g.takeOwnership(me);
        assertEquals("CORP\\jdoe", g.getOwner().getName());
        g.releaseOwnership(me);
        assertNull(g.getOwner());
        g.addUser(admin);
        assertEquals("admin", g.getSharedByUsers()[0].getName());
        // With the group gone and admin the only sharing user, jdoe may no longer take the task.
        g.removeGroup("editors");
        assertEquals(0, g.getSharedByGroups().length);
        try {
            g.takeOwnership(me);
            fail();
        } catch (CSAuthorizationException ex) {
            // jdoe no longer shares the task
        }
        // Adding the group back restores jdoe's right; after admin is removed no user shares the
        // task.
        g.addGroup("editors");
        g.removeUser(admin);
        g.takeOwnership(me);
        assertEquals(0, g.getSharedByUsers().length);
        assertEquals("CORP\\jdoe", g.getOwner().getName());
    }

    @Test
    public void subWorkflows() throws Exception {
        // The wftask carries a job file path and type, and it is not waiting for a job until a
        // nested workflow exists.
        CSWorkflow w = e.createWorkflow("<workflow name='" + unique("outer") + "'><wftask name='Sub' start='t' jobfile='/wf/inner.wft'"
                + " jobfiletype='1'><successors><successorset name='done'><succ name='End'/></successorset></successors></wftask>"
                + "<endtask name='End'/></workflow>");
        CSSubWorkflowTask sub = (CSSubWorkflowTask) task(w, "Sub");
        assertEquals("/wf/inner.wft", sub.getWorkflowFilePath());
        assertEquals(1, sub.getWorkflowFileType());
        assertFalse(sub.isWaitingForJob());
        CSWorkflow inner = e.createNestedWorkflow("<workflow name='inner'><usertask name='Do'><successors><successorset name='ok'>"
                + "<succ name='Fin'/></successorset></successors></usertask><endtask name='Fin'/></workflow>", sub.getId());
        CSWorkflow second = e.createWorkflow("<workflow name='second'><usertask name='Two'/></workflow>");
        // Attaches a workflow that already exists; the sub task lists its workflows in the order
        // they were added, and the last one added is the active one.
        sub.addNestedWorkflow(second.getId());
        CSWorkflow[] subs = sub.getSubWorkflows();
        assertEquals(2, subs.length);
        assertEquals(inner.getId(), subs[0].getId());
        assertEquals(second.getId(), sub.getActiveSubWorkflow().getId());
        assertTrue(sub.isWaitingForJob());
        // With second terminated and inner finished, the sub task completes and moves on to End,
        // which ends the outer workflow.
        second.terminate();
        ((CSUserTask) task(inner, "Do")).chooseTransition("ok", null);
        assertFalse(e.getWorkflow(inner.getId()).isActive());
        assertFalse(e.getTask(sub.getId()).isActive());
        assertFalse(e.getWorkflow(w.getId()).isActive());
    }

    @Test
    public void workflowHistory() throws Exception {
        CSWorkflow w = review(unique("hist"));
        CSUserTask edit = (CSUserTask) task(w, "Edit");
        // A file comment made before the transition is gathered into the transition event together
        // with the transition's own comment.
        edit.addFileComment(new CSAreaRelativePath("index.html"), "see line 3");
        edit.chooseTransition("Done", "please review");
        CSWorkflowEvent[] evs = w.getEvents();
        assertEquals("start", evs[0].getName());
        CSWorkflowEvent tr = null;
        // Keeps the last event named "transition".
        for (CSWorkflowEvent ev : evs) {
            tr = ev.getName().equals("transition") ? ev : tr;
        }
        assertEquals("Edit", tr.getTaskName());
        assertEquals("Review", tr.getOtherTaskName());
        assertEquals("Done", tr.getArgs()[0]);
        assertEquals("CORP\\jdoe", tr.getUser().getName());
        // jdoe is recorded in the role "author" for this transition.
        assertEquals("author", tr.getRole());
        CSComment[] cs = tr.getComments();
        assertEquals(2, cs.length);
        assertEquals("please review", cs[0].getComment());
        assertEquals("see line 3", cs[1].getComment());
        assertEquals(WA + "/index.html", tr.getFiles()[0].toString());
        // getEvent finds the same event by its name, date and task id.
        assertEquals(tr.getTaskId(), w.getEvent("transition", tr.getDate(), edit.getId()).getTaskId());
        // toElement gives a dom4j element with name and taskId attributes and a Comments child
        // that holds both comments.
        Element el = tr.toElement();
        assertEquals("transition", el.attributeValue("name"));
        assertEquals(String.valueOf(edit.getId()), el.attributeValue("taskId"));
        assertEquals(2, el.element("Comments").elements().size());
    }

    @Test
    public void terminateWorkflow() throws Exception {
        CSWorkflow w = review(unique("term"));
        int edit = task(w, "Edit").getId();
        // Termination removes the workflow and its tasks, so both lookups give null and the object
        // already held reports itself invalid.
        e.terminateWorkflow(w.getId());
        assertNull(e.getWorkflow(w.getId()));
        assertNull(e.getTask(edit));
        assertFalse(w.isValid());
        try {
            // jdoe may not terminate a workflow that admin created.
            e.terminateWorkflow(byAdmin(unique("adm")).getId());
            fail();
        } catch (CSAuthorizationException ex) {
            // jdoe has no part in admin's workflow
        }
    }

    @Test
    public void isPermitted() throws Exception {
        String name = unique("perm");
        CSWorkflow w = review(name);
        CSOperation read = c.getOperation("read", false);
        CSOperation manage = c.getOperation("manage", false);
        CSTask edit = task(w, "Edit");
        // jdoe may read its task but not manage it, yet may manage the workflow it created.
        assertTrue(edit.isPermitted(read));
        assertFalse(edit.isPermitted(manage));
        assertTrue(w.isPermitted(manage));
        CSWorkflow other = e.getWorkflow(byAdmin(unique("adm")).getId());
        // jdoe cannot read admin's workflow or its task.
        assertFalse(other.isPermitted(read));
        assertFalse(task(other, "A").isPermitted(read));
        try {
            other.setName("mine");
            fail();
        } catch (CSAuthorizationException ex) {
            // only those involved change a workflow
        }
        // With the read operation passed in, the returned workflows are ones jdoe may read; the
        // start index is 0.
        CSIterator it = e.getWorkflowsByQuery(new CSQuery(null, new CSMatchesConstraint("name", name, null), null).toString(), 0, -1,
                new CSOperation[] {read});
        assertTrue(((CSWorkflow) it.next()).isPermitted(read));
    }
}
