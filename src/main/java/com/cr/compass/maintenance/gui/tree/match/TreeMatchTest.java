/*
 * Runs a batch that loads a whole system, finds tree nodes that nothing reaches, deletes those not
 * on a fixed keep list, and then matches up the remaining trees through TreeMatch. main runs three
 * passes in a fixed order: composed expressions, then reactions, requests and result attributes,
 * then assessments. Each pass first fills the static aliveNodes and deadNodes sets through
 * calculateReferencedCompExp or calculateReferencedNodes, and only then reads them. Each pass
 * commits twice: once after deleting dead nodes, and once after the match has fixed result
 * attributes and the nodes in its deleted set are removed. The checkTreeMatchAlgorithm methods and
 * checkLoop only log whether matching a deep copy of a node finds that same node again.
 */
package com.cr.compass.maintenance.gui.tree.match;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.maintenance.util.RelationInfo;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * Holds only static methods and static state, and nothing here creates an instance, so the two
 * sets below are shared by every method.
 */
public class TreeMatchTest
{
    /**
     * Alive nodes of the last reachability scan; null until the first scan, replaced by
     * calculateReferencedCompExp and reset by the react and assessment batches.
     */
    private static HashSet<Object> aliveNodes = null;
    /**
     * Nodes of the scanned groups that no start node reached; the batch methods delete those that
     * are not in the keep set.
     */
    private static HashSet<TreeEditable> deadNodes = null;

    /**
     * Looks up one object by group and id inside the transaction and adds it to the keep set; an
     * id without an object is only logged and adds nothing.
     */
    public static void addReferencedFromTheOutside(HashSet<Persistent> referencedNodes, ManagedGroup group, int id, TransactionObjectManager tom)
    {
        Persistent res = tom.selectId(group, id);
        if (res == null)
        {
            if (JLog.isTraceInfo())
                JLog.info(16384, "Should keep not existent Object as external Reference: " + group + " id: " + id);
        }
        else
        {
            if (JLog.isTraceInfo())
                JLog.info(16384, "keep external referenced object: " + res.toInternalString(false));
            // The keep set is a HashSet, so an id listed twice yields a single entry.
            referencedNodes.add(res);
        }
    }

    /**
     * Loads the whole system once, then runs the three match-up batches, each with a fresh
     * TransactionObjectManager over the same ObjectManager.
     */
    public static void main(String argv[])
    {
        String systemName = null;

        // Any argument count other than two prints the usage and exits with status -1 before
        // logging or loading starts.
        if (argv.length == 2)
        {
            if (argv[0].equals("-s") || argv[0].equals("-S"))
            {
                systemName = argv[1];
            }
        }
        else
        {
            System.out.println("usage:   -s <systemname>");
            System.exit(-1);
        }
        //make an initial load
        JLog.startLog("TreeMatchBatch", JLog.makeAbsoluteLogFileName("TreeMatchBatch.log"), false, 16384, true);
        // 16384 is the same log area code that every JLog.info call in this class passes.
        JLog.enterArea(16384);
        System.out.println("Start OM");
        ObjectManager om = ObjectManager.create(systemName, false, false, false);
        System.out.println("Do initialLoadAll");
        // Everything is loaded before CP.init and before any batch selects groups from the object
        // manager.
        om.initialLoadAll();

        CP.init(om, false);
        CP.changeLanguage(Locale.GERMAN);

        try
        {
            System.out.println("doBatchMatchUpForComposedExpessions");
            // Each pass gets its own TransactionObjectManager and commits its own changes, so the
            // later passes start from what the earlier commits left.
            doBatchMatchUpForComposedExpessions(new TransactionObjectManager(om));
            System.out.println("doBatchMatchUpForAtomicReact");
            doBatchMatchUpForAtomicReact(new TransactionObjectManager(om));
            System.out.println("doBatchMatchUpAssessments");
            doBatchMatchUpAssessments(new TransactionObjectManager(om));

            System.out.println("\n\nBatch Match terminated  - I'll be back");

        }
        catch (Exception e)
        {
            // An exception stops the remaining passes; commits already done by earlier passes are
            // not undone here, and the error goes to FatalExceptionManager as well as to the
            // console.
            FatalExceptionManager.handle(new CompassFatalException("!!! exception in main()", e));
            System.out.println("Exception occured:" + e);
            e.printStackTrace();
        }

    }

    /**
     * Collects the alive composed expressions, starting from every composed expression
     * that is referenced by something other than its in-args or operator parameters.
     * At the end aliveNodes and deadNodes are filled.
     */
    private static void calculateReferencedCompExp(TransactionObjectManager tom)
    {

        // The relation descriptions of COMPEXPR are fetched once and walked again for every
        // expression.
        RelationInfo ri = RelationHelper.getPRCs4POC(POC.COMPEXPR);

        Iterator it = tom.selectGroup(POC.COMPEXPR);
        // Local set that collectAlive fills with every node reachable from a referenced
        // expression; aliveNodes and deadNodes are derived from it in the second loop.
        HashSet aliveSet = new HashSet();

        // Both static sets are replaced outright, so anything an earlier pass left in them is
        // dropped.
        deadNodes = new HashSet();
        aliveNodes = new HashSet();

        // Progress counter: each referencing relation found logs one dot, and when the count
        // passes 50 (at 51) one more dot is logged and the counter restarts at 0.
        int markerCount = 0;
        while (it.hasNext())
        {
            // Every member of COMPEXPR is cast to ComposedExpression, so the group must hold only
            // that type or the cast throws.
            ComposedExpression inarg = (ComposedExpression) it.next();

            //find out who refers to it
            Iterator relIt = ri.getRelationFromDescriptions();
            while (relIt.hasNext()) //just walk thru all cases
            {
                RelationDescription rd = (RelationDescription) relIt.next();
                PersistentRelationType prc = rd.getPersistentRelationType();
                // Relations of the in-arg and operator-parameter kinds do not make an expression a
                // start point, so an expression used only inside another one is alive only if
                // collectAlive reaches it from some other start.
                if (prc != PRC.COMPEXPR_HAS_INARG && prc != PRC.COMPEXPR_HAS_OPPARAM)
                {
                    // Only the presence of a first related object is tested; one is enough to
                    // start collectAlive from this expression.
                    Iterator drx = tom.selectRelatedObjects(inarg, prc, PartnerFrom.singleton());
                    if (drx.hasNext()) //has a connected one
                    {
                        // With several matching relation types the same expression is walked once
                        // per type, but the set keeps each reached node only once.
                        inarg.collectAlive(aliveSet, tom);
                        markerCount++;
                        if (markerCount > 50)
                        {
                            if (JLog.isTraceInfo()) JLog.info(16384, ".");
                            markerCount = 0;
                        }
                        if (JLog.isTraceInfo()) JLog.info(16384, ".");
                    }
                } //if referenced from outside
            }
        }

        Persistent perNode = null;

        // Second pass over the same group: each expression is dead unless aliveSet holds it; e.g.
        // 10 expressions with 7 reached give allCount 10, deadCount 3, aliveCount 7.
        Iterator perIt = tom.selectGroup(POC.COMPEXPR);
        int allCount = 0, deadCount = 0, aliveCount = 0;
        while (perIt.hasNext())
        {
            allCount++;
            perNode = (Persistent) perIt.next();
            if (!aliveSet.contains(perNode))
            {
                deadCount++;
                deadNodes.add((TreeEditable) perNode);
            }
            else
            {
                aliveCount++;
                aliveNodes.add((TreeEditable) perNode);
            }
        }

        // The counts are only logged; nothing reads them afterwards.
        if (JLog.isTraceInfo()) JLog.info(16384, "allCount:" + allCount);
        if (JLog.isTraceInfo()) JLog.info(16384, "deadCount:" + deadCount);
        if (JLog.isTraceInfo()) JLog.info(16384, "aliveNodes:" + aliveCount);
    }

    /**
     * Collects the alive nodes of the given group, starting from every node that is
     * referenced by something. At the end aliveNodes and deadNodes are filled.
     */
    private static void calculateReferencedNodes(PersistentGroup group, TransactionObjectManager tom)
    {

        // Unlike the composed-expression variant, no relation type is excluded, so any related
        // object makes a node a start point.
        RelationInfo ri = RelationHelper.getPRCs4POC(group);

        Iterator it = tom.selectGroup(group);
        // Local to this call, and the classification below reads only this set, so a node of this
        // group that is reached only from a start node of another group is counted dead.
        HashSet set = new HashSet();

        // These static fields are only created here when missing; the callers reset them before
        // calling this several times in a row, so they then hold the alive and dead nodes of all
        // groups passed in.
        if (deadNodes == null) deadNodes = new HashSet();
        if (aliveNodes == null) aliveNodes = new HashSet();

        int markerCount = 0;
        while (it.hasNext())
        {
            // Every member of the group must implement TreeEditable for this cast and for the
            // casts in the second loop.
            TreeEditable inarg = (TreeEditable) it.next();

            //find out who refers to it
            Iterator relIt = ri.getRelationFromDescriptions();
            while (relIt.hasNext()) //just walk thru all cases
            {
                RelationDescription rd = (RelationDescription) relIt.next();
                PersistentRelationType prc = rd.getPersistentRelationType();
                Iterator drx = tom.selectRelatedObjects(inarg, prc, PartnerFrom.singleton());
                if (drx.hasNext()) //has a connected one
                {
                    inarg.collectAlive(set, tom);
                    markerCount++;
                    if (markerCount > 50)
                    {
                        if (JLog.isTraceInfo()) JLog.info(16384, ".");
                        markerCount = 0;
                    }
                    // Progress dots go to the console here, while the composed-expression variant
                    // sends them to the log.
                    System.out.print( ".");
                }
            }
        }
        Persistent perNode = null;

        // The group is selected again, so this pass sees the same members as the first one did.
        Iterator perIt = tom.selectGroup(group);
        int allCount = 0, deadCount = 0, aliveCount = 0;
        while (perIt.hasNext())
        {
            allCount++;
            perNode = (Persistent) perIt.next();
            if (!set.contains(perNode))
            {
                deadCount++;
                deadNodes.add((TreeEditable) perNode);
            }
            else
            {
                aliveCount++;
                aliveNodes.add((TreeEditable) perNode);
            }
        }
        // The counts go only to the console, not to the log.
        System.out.print("allCount:" + allCount);
        System.out.print("deadCount:" + deadCount);
        System.out.print("aliveNodes:" + aliveCount);
    }

    /**
     * Counts a node as ok only when matching its deep copy bottom-up returns that very node, then
     * logs the ok and bad totals.
     */
    private static void checkLoop(Iterator it, TreeMatch tm)
    {
        TransactionObjectManager tom = tm.getTom();
        int okCount = 0, badCount = 0;
        while (it.hasNext())
        {
            TreeEditable node = (TreeEditable) it.next();

            if (JLog.isTraceInfo()) JLog.info(16384, "*original*" + node);
            if (JLog.isTraceInfo()) JLog.info(16384, PrettyPrintHelper.getLoggableMultiLineTreeDebug(node, tom,
                    LanguageManager.getMainLocale()));
            // The copy is what gets matched, so a match that works leads from the new copy back to
            // the stored original.
            TreeEditable match = tm.findMatchButtomUp(node.deepCopy(tom));
            // Reference comparison: a stored node that is equal to the original but is a different
            // object counts as bad.
            if (match == node)
                okCount++;
            else
            {
                badCount++;
                if (JLog.isTraceInfo()) JLog.info(16384, "---match didn't work");
            }
        }
        if (JLog.isTraceInfo()) JLog.info(16384, "---ok count " + okCount);
        if (JLog.isTraceInfo()) JLog.info(16384, "---bad count " + badCount);
    }

    /**
     * Runs the same copy-and-match check as checkLoop, but only over the alive composed
     * expressions, with 1 as the second TreeMatch argument.
     */
    public static void checkTreeMatchAlgorithmForComposedExpressions(TransactionObjectManager tom)
    {

        TreeMatch tm = new TreeMatch(tom, 1);
        // Must run before the loop because it rebuilds aliveNodes, which the loop iterates.
        calculateReferencedCompExp(tom); //now we have alive and dead nodes
        int okCount = 0, badCount = 0;
        Iterator itNods = aliveNodes.iterator();
        while (itNods.hasNext())
        {
            TreeEditable node = (TreeEditable) itNods.next();

            if (JLog.isTraceInfo()) JLog.info(16384, "*original*" + node);
            if (JLog.isTraceInfo()) JLog.info(16384, PrettyPrintHelper.getLoggableMultiLineTreeDebug(node, tom,
                    LanguageManager.getMainLocale()));
            TreeEditable match = tm.findMatchButtomUp(node.deepCopy(tom));
            if (match == node)
                okCount++;
            else
            {
                badCount++;
                if (JLog.isTraceInfo()) JLog.info(16384, "---match didn't work");
            }
        }
        if (JLog.isTraceInfo()) JLog.info(16384, "---ok count " + okCount);
        if (JLog.isTraceInfo()) JLog.info(16384, "---bad count " + badCount);
    }

    /**
     * Runs checkLoop over five result and reaction groups in turn, sharing one TreeMatch built
     * with 3 as its second argument.
     */
    public static void checkTreeMatchAlgorithmForResults(TransactionObjectManager tom)
    {

        TreeMatch tm = new TreeMatch(tom, 3);

        if (JLog.isTraceInfo()) JLog.info(16384, "** check CONDRES");
        // Selects through the underlying ObjectManager rather than through the transaction, unlike
        // the batch methods.
        Iterator it = tom.getObjectManager().selectGroup(POC.CONDRES);
        checkLoop(it, tm);

        if (JLog.isTraceInfo()) JLog.info(16384, "** check COMPDRES");
        it = tom.getObjectManager().selectGroup(POC.COMPDRES);
        checkLoop(it, tm);

        if (JLog.isTraceInfo()) JLog.info(16384, "** check LOOPRES");
        it = tom.getObjectManager().selectGroup(POC.LOOPRES);
        checkLoop(it, tm);

        if (JLog.isTraceInfo()) JLog.info(16384, "** check REACT");
        it = tom.getObjectManager().selectGroup(POC.REACT);
        checkLoop(it, tm);

        if (JLog.isTraceInfo()) JLog.info(16384, "** check REQUEST");
        it = tom.getObjectManager().selectGroup(POC.REQUEST);
        checkLoop(it, tm);
    }

    /**
     * Deletes the dead assessment nodes that are not in the keep set, commits, matches up the
     * three assessment groups, fixes result attributes, deletes what the match marked and commits
     * again.
     */
    public static void doBatchMatchUpAssessments(TransactionObjectManager tom)
    {
        if (JLog.isTraceInfo()) JLog.info(16384, "doBatchMatchUpAssessments started");

        //count the referenced elements from the outside
        HashSet<Persistent> referencedFromTheOutside = getReferencedFromTheOutside(tom);
        // Without this reset the sets would still hold the nodes of the previous batch, because
        // calculateReferencedNodes only adds to existing sets.
        deadNodes = new HashSet();
        aliveNodes = new HashSet();
        // All three groups are collected into the same static sets before any deletion starts.
        calculateReferencedNodes(POC.ATOMEVENTASSESS, tom);
        calculateReferencedNodes(POC.CONDEVENTASSESS, tom);
        calculateReferencedNodes(POC.DIRECTCOMP, tom);

        //delete the dead nodes which are not referenced from the outside
        ArrayList deleteList = new ArrayList();
        Persistent perNode = null;
        Iterator nodIt = deadNodes.iterator();
        while (nodIt.hasNext())
        {
            perNode = (Persistent)nodIt.next();
            // A dead node that is in the keep set is not deleted; it goes to deleteList instead.
            if (!referencedFromTheOutside.contains(perNode))
                try
                {
                    if (JLog.isTraceInfo()) JLog.info(16384, "deleted dead and non referenced tree editable" + perNode);
                    // A locked object is skipped with a log line and the loop goes on, so it stays
                    // in the store.
                    tom.deletePersistentObjectAndItsRelations(perNode);
                }
                catch (PersistentObjectIsLockedException pe)
                {
                    if (JLog.isTraceInfo()) JLog.info(16384, "!! tree editable is logged " + perNode);
                }
            else
                deleteList.add(perNode);
        }
        if (JLog.isTraceInfo()) JLog.info(16384, "do commit");
        // The dead-node deletions are committed before the match starts, so the match works
        // without them.
        tom.commit();
        //end of dead node delete

        TreeMatch tm = new TreeMatch(tom, 0, referencedFromTheOutside, 3);

        // Both sets are cleared, so fixResultAttributes and the deletions below see only what this
        // batch's loops collect.
        tm.clearAttributeSet();
        tm.clearDeletedSet();

        // The last argument 3 makes matchLoop log each node as one line instead of its whole tree.
        matchLoop(POC.ATOMEVENTASSESS, tm, false, 3);
        matchLoop(POC.CONDEVENTASSESS, tm, false, 3);
        matchLoop(POC.DIRECTCOMP, tm, false, 3);

        // Every collected attribute record is logged before fixResultAttributes runs.
        Iterator itr = tm.getAttributeSet().iterator();
        while (itr.hasNext())
        {
            TreeMatchResultAttrData tmrad = (TreeMatchResultAttrData) itr.next();
            if (JLog.isTraceInfo()) JLog.info(16384, tmrad.toString());
        }

        // Called only after all three match loops, so it sees the records of every group.
        tm.fixResultAttributes();

        //delete the nodes the match marked as deleted
        nodIt = tm.getDeletedSet().iterator();
        while (nodIt.hasNext())
        {
            perNode = (Persistent)nodIt.next();
            if (JLog.isTraceInfo()) JLog.info(16384, "tree editable to delete " + perNode);
            try
            {
                // As above, a locked node is logged and kept, and the remaining deletions go on.
                tom.deletePersistentObjectAndItsRelations(perNode);
            }
            catch (PersistentObjectIsLockedException pe)
            {
                if (JLog.isTraceInfo()) JLog.info(16384, "!! tree editable is logged " + perNode);
            }
        }
        if (JLog.isTraceInfo())  JLog.info(16384, "doBatchMatchUpAssessments do Commit");
        // This second commit covers everything changed after the first commit.
        tom.commit(); //down at last

        if (JLog.isTraceInfo())  JLog.info(16384, "doBatchMatchUpAssessments finished");
    }

    /**
     * Same flow as the assessment batch, for result attributes, reactions and requests, with 2 as
     * the last TreeMatch and matchLoop argument, so whole trees are logged.
     */
    public static void doBatchMatchUpForAtomicReact(TransactionObjectManager tom)
    {
        if (JLog.isTraceInfo())  JLog.info(16384, "doBatchMatchUpForAtomicReact started");

        //count the referenced elements from the outside
        HashSet referencedFromTheOutside = getReferencedFromTheOutside(tom);
        // Reset for the same reason as in the assessment batch: calculateReferencedNodes only adds
        // to sets that already exist.
        deadNodes = new HashSet();
        aliveNodes = new HashSet();
        calculateReferencedNodes(POC.RESATTR, tom);
        calculateReferencedNodes(POC.REACT, tom);
        calculateReferencedNodes(POC.REQUEST, tom);

        //delete the dead nodes which are not referenced from the outside
        ArrayList deleteList = new ArrayList();
        Persistent perNode = null;
        Iterator nodIt = deadNodes.iterator();
        while (nodIt.hasNext())
        {
            perNode = (Persistent)nodIt.next();
            if (!referencedFromTheOutside.contains(perNode))
                try
                {
                    if (JLog.isTraceInfo()) JLog.info(16384, "deleted dead and non referenced treeeditable " + perNode);
                    // A locked node is logged and kept, and the loop continues with the next dead
                    // node.
                    tom.deletePersistentObjectAndItsRelations(perNode);
                }
                catch (PersistentObjectIsLockedException pe)
                {
                    if (JLog.isTraceInfo()) JLog.info(16384, "!! tree editable is logged " + perNode);
                }
            else
                deleteList.add(perNode);
        }
        if (JLog.isTraceInfo())  JLog.info(16384, "do commit");
        // Commits the dead-node deletions before the TreeMatch is built.
        tom.commit();

        TreeMatch tm = new TreeMatch(tom, 0, referencedFromTheOutside, 2);

        tm.clearAttributeSet();
        tm.clearDeletedSet();

        //match up the react
        matchLoop(POC.REQUEST, tm, false, 2);
        // Matching covers REQUEST, REACT and the three result groups, while only RESATTR, REACT
        // and REQUEST were scanned for dead nodes.
        matchLoop(POC.REACT, tm, false, 2);
        matchLoop(POC.COMPDRES, tm, false, 2);
        matchLoop(POC.CONDRES, tm, false, 2);
        matchLoop(POC.LOOPRES, tm, false, 2);

        Iterator itr = tm.getAttributeSet().iterator();
        while (itr.hasNext())
        {
            TreeMatchResultAttrData tmrad = (TreeMatchResultAttrData) itr.next();
            if (JLog.isTraceInfo()) JLog.info(16384, tmrad.toString());
        }

        // Runs after all five match loops, once every attribute record has been logged.
        tm.fixResultAttributes();

        //delete the nodes the match marked as deleted
        nodIt = tm.getDeletedSet().iterator();
        while (nodIt.hasNext())
        {
            perNode = (Persistent)nodIt.next();
            if (JLog.isTraceInfo()) JLog.info(16384, "tree editable to delete " + perNode);
            try
            {
                tom.deletePersistentObjectAndItsRelations(perNode);
            }
            catch (PersistentObjectIsLockedException pe)
            {
                if (JLog.isTraceInfo()) JLog.info(16384, "!! tree editable is logged " + perNode);
            }
        }
        if (JLog.isTraceInfo())  JLog.info(16384, "doBatchMatchUpForAtomicReact do commit");
        // Commits the attribute fixes and the deletion of the nodes the match marked.
        tom.commit(); //down at last

        if (JLog.isTraceInfo())  JLog.info(16384, "doBatchMatchUpForAtomicReact finished");
    }

    /**
     * Deletes the dead composed expressions which are not referenced from the outside,
     * matches up the alive ones depth first in the order of their ids and finally
     * deletes the nodes the match marked as deleted.
     */
    public static void doBatchMatchUpForComposedExpessions(TransactionObjectManager tom)
    {
		// This pass runs first in main, before the react and assessment batches.
		if (JLog.isTraceInfo())  JLog.info(16384, "doBatchMatchUpForComposedExpessions started");

        //count the referenced elements from the outside
        HashSet referencedFromTheOutside = getReferencedFromTheOutside(tom);
        // Rebuilds aliveNodes and deadNodes from scratch for COMPEXPR alone.
        calculateReferencedCompExp(tom);

        //delete the dead nodes which are not referenced from the outside
        ArrayList deleteList = new ArrayList();
        Persistent perNode = null;
        Iterator nodIt = deadNodes.iterator();
        while (nodIt.hasNext())
        {
            perNode = (Persistent) nodIt.next();
            if (!referencedFromTheOutside.contains(perNode))
            {
                try
                {
                    if (JLog.isTraceInfo())  JLog.info(16384, "deleted dead and non referenced tree editable " + perNode);
                    // Locked expressions are logged and left in place; the rest of the dead set is
                    // still processed.
                    tom.deletePersistentObjectAndItsRelations(perNode);
                }
                catch (PersistentObjectIsLockedException pe)
                {
                    if (JLog.isTraceInfo())  JLog.info(16384, "!! tree editable is logged " + perNode);
                }
            }
            else
            {
                deleteList.add(perNode);
            }
        }
        if (JLog.isTraceInfo())  JLog.info(16384, "do commit");
        // The deletions are committed before the match begins.
        tom.commit();

        // 1 is the last TreeMatch argument here, while the react batch passes 2 and the assessment
        // batch passes 3.
        TreeMatch tm = new TreeMatch(tom, 0, referencedFromTheOutside, 1);
        ManagedGroup com = POC.COMPEXPR;
        RelationHelper.getPRCs4POC(com);
        int checkCount = 0;
        tm.clearAttributeSet();
        tm.clearDeletedSet();

        int depth = 0;

        // order the alive nodes by their id
        nodIt = aliveNodes.iterator();
        // The array is sized by createUniquePOCID for COMPEXPR and each alive node is stored at
        // its own id, so every alive id must be below that size; e.g. alive ids 5 and 2 land in
        // slots 5 and 2, and id 2 is matched first.
        Persistent[] aliveNodeArray = new Persistent[TransactionObjectManager.createUniquePOCID(com, tom)];
        while (nodIt.hasNext())
        {
            perNode = (Persistent)nodIt.next();
            aliveNodeArray[perNode.getIdInt()] = perNode;
        }

        if (JLog.isTraceInfo())  JLog.info(16384, "**start match");

        // match up every tree starting from alive nodes
        // They have to be run thru depth first
        for (int i = 0; i < aliveNodeArray.length; i++)
        {
            // Empty slots are ids without an alive expression.
            if (aliveNodeArray[i] != null)
            {
                perNode = aliveNodeArray[i];
                // An expression that an earlier match in this loop has marked deleted is not
                // checked again.
                if (tm.getDeletedSet().contains(perNode))
                {
                    if (JLog.isTraceInfo())  JLog.info(16384, "**dont do check on " + perNode
                            + " because it's deleted");
                    continue;
                }
                ComposedExpression inarg = (ComposedExpression) perNode;
                depth = inarg.getDepth(tom);
                checkCount++;
                if (JLog.isTraceInfo())  JLog.info(16384, "\n**check element " + inarg + " count " + checkCount + "**");
                if (JLog.isTraceInfo())  JLog.info(16384, "\n*before*");
                if (JLog.isTraceInfo())  JLog.info(16384, PrettyPrintHelper.getLoggableMultiLineTreeDebug(inarg, tom,
                        LanguageManager.getMainLocale()));
                // depthFirstMatch runs once per level from 1 up to the tree depth; e.g. depth 3
                // calls it with 1, 2 and 3, and depth 0 runs no match at all.
                for (int j = 1; j <= depth; j++)
                {
                    inarg.depthFirstMatch(tm, j);
                }
                if (JLog.isTraceInfo())  JLog.info(16384, "\n*after*");
                if (JLog.isTraceInfo())  JLog.info(16384, PrettyPrintHelper.getLoggableMultiLineTreeDebug(inarg, tom,
                        LanguageManager.getMainLocale()));
            }

        }
        if (JLog.isTraceInfo())  JLog.info(16384, "check end");

        //delete the deleteSet members
        nodIt = tm.getDeletedSet().iterator();
        while (nodIt.hasNext())
        {
            perNode = (Persistent)nodIt.next();
            if (JLog.isTraceInfo())  JLog.info(16384, "tree editable to delete " + perNode);
            try
            {
                // A locked node is logged and kept, and the remaining marked nodes are still
                // deleted.
                tom.deletePersistentObjectAndItsRelations(perNode);
            }
            catch (PersistentObjectIsLockedException pe)
            {
                if (JLog.isTraceInfo())  JLog.info(16384, "!! tree editable is logged " + perNode);
            }
        }

        if (JLog.isTraceInfo())  JLog.info(16384, "doBatchMatchUpForComposedExpessions do commit");
        // One commit covers every deletion the match marked in this pass.
        tom.commit();
		if (JLog.isTraceInfo())  JLog.info(16384, "doBatchMatchUpForComposedExpessions finished");
    }

    /**
     * Builds the keep set from eleven fixed COMPEXPR ids; ids without an object are skipped, so
     * the set can hold fewer entries. Each batch rebuilds it in its own transaction.
     */
    public static HashSet<Persistent> getReferencedFromTheOutside(TransactionObjectManager tom)
    {
        HashSet<Persistent> retSet = new HashSet();
        addReferencedFromTheOutside(retSet, POC.COMPEXPR, 16, tom);
        addReferencedFromTheOutside(retSet, POC.COMPEXPR, 17, tom);
        addReferencedFromTheOutside(retSet, POC.COMPEXPR, 735, tom);
        addReferencedFromTheOutside(retSet, POC.COMPEXPR, 1961, tom);
        addReferencedFromTheOutside(retSet, POC.COMPEXPR, 11823, tom);
        addReferencedFromTheOutside(retSet, POC.COMPEXPR, 1245, tom);
        addReferencedFromTheOutside(retSet, POC.COMPEXPR, 817, tom);
        addReferencedFromTheOutside(retSet, POC.COMPEXPR, 350, tom);
        addReferencedFromTheOutside(retSet, POC.COMPEXPR, 2551, tom);
        addReferencedFromTheOutside(retSet, POC.COMPEXPR, 10435, tom);
        addReferencedFromTheOutside(retSet, POC.COMPEXPR, 11824, tom);
        return retSet;
    }

    /**
     * Matches up every node of the group which is not yet marked as deleted, depth first.
     * For forWhich 3 only the nodes themselves are logged, otherwise their whole trees.
     */
    private static void matchLoop(PersistentGroup group, TreeMatch tm, boolean markerSet, int forWhich)
    {
        if (JLog.isTraceInfo())  JLog.info(16384, "matchLoop start with " + group.getGroupName());
        TransactionObjectManager tom = tm.getTom();
        RelationHelper.getPRCs4POC(group);

        // The selection runs inside the transaction the TreeMatch holds, so matches see its
        // uncommitted changes.
        Iterator ri = tom.selectGroup(group);
        int checkCount = 0;
        if (JLog.isTraceInfo())  JLog.info(16384, "**start match");
        // Holds the return value of the last depthFirstMatch call for the current node, which is
        // what gets logged after the match.
        TreeEditable matched = null;
        while (ri.hasNext())
        {
            TreeEditable inarg = (TreeEditable) ri.next();
            // Nodes that an earlier match in this or a previous loop has marked deleted are
            // skipped.
            if (tm.getDeletedSet().contains(inarg))
            {
                if (JLog.isTraceInfo())  JLog.info(16384, "**dont do check on " + inarg + " because it's deleted");
                continue;
            }
            int depth = inarg.getDepth(tom);
            checkCount++;
            if (JLog.isTraceInfo())  JLog.info(16384, "\n**check element " + inarg + " count " + checkCount + "**");
            if (JLog.isTraceInfo())  JLog.info(16384, "\n*before*");
            if (forWhich == 3)
            {
                if (JLog.isTraceInfo())  JLog.info(16384, inarg.toString());
            }
            else if (JLog.isTraceInfo())  JLog.info(16384, PrettyPrintHelper.getLoggableMultiLineTreeDebug(inarg, tom,
                    LanguageManager.getMainLocale()));
            // Each level from 1 to depth is matched in turn, and only the return value of the
            // deepest level is kept in matched.
            for (int j = 1; j <= depth; j++)
            {
                matched = inarg.depthFirstMatch(tm, j);
            }
            if (JLog.isTraceInfo())  JLog.info(16384, "\n*after*");
            if (forWhich == 3)
            {
                if (JLog.isTraceInfo())  JLog.info(16384, matched.toString());
                continue;
            }
            if (JLog.isTraceInfo())  JLog.info(16384, PrettyPrintHelper.getLoggableMultiLineTreeDebug(matched, tom,
                    LanguageManager.getMainLocale()));
        }
        if (JLog.isTraceInfo())  JLog.info(16384, "check end");
    }

    private static void ResultAttributes(TreeMatch tm)
    {
        // Logs every attribute record of the TreeMatch one per line and returns without changing
        // the TreeMatch.
        HashSet deleteSet = tm.getDeletedSet();
        Iterator it = tm.getAttributeSet().iterator();

        TreeMatchResultAttrData att = null;
        while (it.hasNext())
        {
            att = (TreeMatchResultAttrData) it.next();
            if (JLog.isTraceInfo())  JLog.info(16384, att.toString());
        }
        return;
    }
}
