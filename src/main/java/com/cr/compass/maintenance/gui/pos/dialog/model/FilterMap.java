package com.cr.compass.maintenance.gui.pos.dialog.model;

import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.general.TreeCheckResultImpl;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.BenefitFilter;
import com.cr.compass.knowledge.assessment.EventFilter;
import com.cr.compass.knowledge.assessment.Filter;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.plausi.IErrorObject;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleArrayList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Map to handle dependencies between eventFilter/benefitFilter and EventTypes/BenefitTypes
 */
public class FilterMap
{
    /** ObjectManager*/
    private ObjectManager om = null;

    /** Map from ET to PosNodes. */
    private HashMap<Persistent, ArrayList<POSNode>> etNodeMap = null;

    /** Map from PosNodes to ET. */
    private HashMap<POSNode, ArrayList<Persistent>> nodeEtMap = null;

    /** Parent of pos nodes*/
    private POSNode parent = null;

    /** Type of nodes and parent */
    private int type = 0;

    /** One node of type*/
    private POSNode node = null;

    /** Printing useful for debugging*/
    private boolean printing = true;

    /** List of elements which are not expected at all*/
    private ArrayList<Persistent> notExpectedElements = null;

    /**
     * Constructor
     * @param om                 Modal ObjectManager
     * @param oneNode            node to get all elements which are possible and or used
     * @param etMap              node to et map
     * @param btMap              node to bt map
     */
    public FilterMap(ObjectManager om, POSNode oneNode, HashMap<POSNode, SimpleArrayList<EventType>> etMap, HashMap<POSNode, SimpleArrayList<BenefitType>> btMap)
    {
        // The level type is taken from the first successor only; the siblings are assumed to share
        // it.
        this.om = om;
        // get type of nodes by one son node
        Iterator iterator = oneNode.getSuccessors(om);
        if (iterator.hasNext())
        {
            POSNode someNode = (POSNode)iterator.next();
            this.type = someNode.getLevelType(om);
            switch (type)
            {
                // Types 0 and 1 are not filter levels; the maps stay null and later calls to
                // equals, getTreeCheckResult or print throw.
                case 0:
                case 1:
                    JLog.debug("FilterMap: first node of parent is not from type benefitfilter nor eventtypefilter");
                    return;
                case 2:
                case 3:
                    this.node = someNode;
                    initMaps(etMap, btMap);
                    break;
                default:
                    break;
            }
        }
        else
        {
            JLog.debug("FilterMap: parent has no sons");
        }
    }

    /** Compare with another FilterMap*/
    public boolean equals(Object obj)
    {
        if (!(obj instanceof FilterMap))
        {
            return false;
        }
        FilterMap frm = (FilterMap)obj;

        // Throws if this map has no node, which happens when the node had no sons or a non-filter
        // type.
        if (!node.equals(frm.node))
        {
            return false;
        }

        if (!etNodeMap.equals(frm.etNodeMap))
        {
            return false;
        }

        if (!nodeEtMap.equals(frm.nodeEtMap))
        {
            return false;
        }

        return true;
    }
    /** list of elements selected by a node*/
    private ArrayList<Persistent> getEtListByNode(POSNode node)
    {
        return nodeEtMap.get(node);
    }

    /** Get matching or create new eventtypefilter
     * @param etList    set of eventtypes
     * @param tom       TransactionObjectManager
     * @return eventfilter      matching or new one
     */
    public static EventFilter getEventFilter(Set<EventType> etList, TransactionObjectManager tom)
    {
        // Reuse test: a filter matches when every given event type uses it and it holds exactly
        // that many types. Example: set {A,B}, a filter used by A and B with two types matches;
        // one with three types does not.
        int size = etList.size();
        EventFilter evtFilter = null;
        IIterableIterator iterator = EventFilter.eventFilters(tom);
        ArrayList eventFilters = new MaintArrayList(iterator);
        // 1. reset counter of filters
        for (int i = 0; i < eventFilters.size(); i++)
        {
            EventFilter filter = (EventFilter)eventFilters.get(i);
            // Counters live on the shared filter objects, so they are reset before each count;
            // calls running at the same time would interfere.
            filter.setUsedCounter(0);
        }

        // 2. count filter usage by event types
        Iterator etIterator = etList.iterator();
        while (etIterator.hasNext())
        {
            EventType evt = (EventType)etIterator.next();

            Iterator filterIterator = evt.getUsingEventFilters(tom);

            while (filterIterator.hasNext())
            {
                EventFilter filterObj = (EventFilter)filterIterator.next();
                int counter = filterObj.getUsedCounter();
                counter++;
                filterObj.setUsedCounter(counter);
            }
        }
        // 3. check if filter with equal counter and equal size already exists
        boolean found = false;
        // Stops at the first match; an empty set matches the first filter with no event types.
        for (int i = 0; i < eventFilters.size() && !found; i++)
        {
            EventFilter filter = (EventFilter)eventFilters.get(i);
            ArrayList eTypes = new MaintArrayList(filter.getEventTypes(tom));
            //get filter object with equal size (than all ET have it) and equal number ET
            if ((filter.getUsedCounter() == size) && (eTypes.size()) == size)
            {
                found = true;
                evtFilter = filter;
            }
        }
        // 4. if no equal filter exists, create a new one
        if (evtFilter == null)
        {
            evtFilter = (EventFilter)tom.createPersistentObject(POC.EVENTFILTER);
            // A new filter is linked to exactly the given set of event types.
            tom.updatePersistentRelation(evtFilter, PRC.EVENTFILTER_HAS_EVENTTY, etList.iterator());

        }
        return evtFilter;
    }

    /** Get matching or create new benefitfilter
     * @param btList    set of benefittypes
     * @param tom       TransactionObjectManager
     * @return benefitfilter      matching or new one
     */
    public static BenefitFilter getBenefitFilter(Set<BenefitType> btList, TransactionObjectManager tom)
    {
        // Same matching rule as getEventFilter, applied to benefit filters and benefit types.
        int size = btList.size();

        BenefitFilter evtFilter = null;
        IIterableIterator iterator = BenefitFilter.benefitFilters(tom);
        ArrayList filters = new MaintArrayList(iterator);
        // 1. reset counter of filters
        for (int i = 0; i < filters.size(); i++)
        {
            BenefitFilter filter = (BenefitFilter)filters.get(i);
            filter.setUsedCounter(0);
        }
        // 2. count filter usage by benefit types
        Iterator btIterator = btList.iterator();
        while (btIterator.hasNext())
        {
            BenefitType benefit = (BenefitType)btIterator.next();
            Iterator filterIterator = benefit.getUsingBenefitFilters(tom);
            // The result of this selection is not used; the counting reads filterIterator.
            tom.selectRelatedObjects(benefit, PRC.BENFILTER_HAS_BENTY, PartnerFrom.singleton());
            while (filterIterator.hasNext())
            {
                BenefitFilter filterObj = (BenefitFilter)filterIterator.next();
                int counter = filterObj.getUsedCounter();
                counter++;
                filterObj.setUsedCounter(counter);
            }
        }
        // 3. check if filter with equal counter and equal size already exists
        boolean found = false;
        for (int i = 0; i < filters.size() && !found; i++)
        {
            BenefitFilter filter = (BenefitFilter)filters.get(i);
            ArrayList eTypes = new MaintArrayList(filter.getBenefitTypes(tom));
            //get filter object with equal size (than all BT have it) and equal number BT
            if ((filter.getUsedCounter() == size) && (eTypes.size()) == size)
            {
                found = true;
                evtFilter = filter;
            }
        }
        // 4. if no equal filter exists, create a new one
        if (evtFilter == null)
        {
            evtFilter = (BenefitFilter)tom.createPersistentObject(POC.BENFILTER);
            tom.updatePersistentRelation(evtFilter, PRC.BENFILTER_HAS_BENTY, btList.iterator());
        }
        return evtFilter;
    }


    /** list of nodes selecting an element*/
    private ArrayList<POSNode> getNodeListByEt(Persistent obj)
    {
        return etNodeMap.get(obj);
    }

    /**
     * Get valid event type or benefittype list of the predecessor of a node.
     * @param om      ObjectManager
     * @param parent  node whose predecessor delivers the elements
     * @param type    level type of the node
     * @param etMap   node to et map
     * @param btMap   node to bt map
     */
    public static List<Persistent> getPossibleElementsArray(ObjectManager om, POSNode parent, int type, HashMap<POSNode, SimpleArrayList<EventType>> etMap, HashMap<POSNode, SimpleArrayList<BenefitType>> btMap)
    {
        // Type 2 yields the valid event types of the predecessor, type 3 its valid benefit types;
        // other types give an empty list.
        SimpleArrayList<Persistent> elements = new SimpleArrayList<Persistent>();
        switch (type)
        {
            case 2:
                elements.addAll(parent.getPredecessor(om).getValidEventTypes(om, etMap));
                break;
            case 3:
                elements.addAll(parent.getPredecessor(om).getValidBenefitTypes(om, etMap, btMap));
                break;
            default:
        }

        return elements;
    }

    /** Get array of selected elements of a node*/
    public static List<Persistent> getSelectedElementsArray(ObjectManager om, POSNode node, int type)
    {
        Filter filter = null;
        // Types other than 2 and 3 leave filter null, giving an empty list.
        switch (type)
        {
            case 2:
                filter = node.getEventFilter(om);
                break;
            case 3:
                filter = node.getBenefitFilter(om);
                break;
            default:
        }
        if (filter != null)
        {
            return new MaintArrayList<Persistent>(filter.getFilterObjects(om));
        }
        return new MaintArrayList<Persistent>();
    }


    /** Get treecheckresult*/
    public TreeCheckResult getTreeCheckResult(POSNode parentNode)
    {
        //elements without nodes
        Iterator iterator = etNodeMap.keySet().iterator();
        // Checks run in a fixed order and the first hit is returned: an element used by no sibling
        // (333), then a sibling with no elements (334), then an element outside the possible set
        // (358).
        while (iterator.hasNext())
        {
            Persistent obj = (Persistent)iterator.next();
            ArrayList<POSNode> list = getNodeListByEt(obj);
            if (list.size() == 0)
            {
                return new TreeCheckResultImpl(333, parentNode, (IErrorObject)obj);
            }
        }
        //empty nodes
        iterator = nodeEtMap.keySet().iterator();
        while (iterator.hasNext())
        {
            POSNode node = (POSNode)iterator.next();
            ArrayList list = getEtListByNode(node);
            if (list.size() == 0)
            {
                return new TreeCheckResultImpl(334, node);
            }
        }


        // unexpected elements
        if (notExpectedElements.size() > 0)
        {
            // Only the first unexpected element is reported.
            return new TreeCheckResultImpl(358, parentNode, (IErrorObject)notExpectedElements.get(0));
        }

        return new TreeCheckResultImpl();
    }

    /** Create map from ET to PosNodes.*/
    private void initMaps(HashMap<POSNode, SimpleArrayList<EventType>> etMap, HashMap<POSNode, SimpleArrayList<BenefitType>> btMap)
    {
        etNodeMap = new HashMap<Persistent, ArrayList<POSNode>>();
        nodeEtMap = new HashMap<POSNode, ArrayList<Persistent>>();
        notExpectedElements = new ArrayList<Persistent>();
        // The possible elements come from the node's predecessor, and the siblings are all
        // successors of that same predecessor.
        this.parent = node.getPredecessor(om);
        // 1. init Map
        List etArray = getPossibleElementsArray(om, node, type, etMap, btMap);
        // Every possible element starts with an empty node list, so one left empty afterwards is
        // reported as unused.
        for (int i = 0; i < etArray.size(); i++)
        {
            Persistent et = (Persistent)etArray.get(i);
            etNodeMap.put(et, new ArrayList<POSNode>());
        }
        // 2. register selected elements of all sibling nodes
        Iterator iterator = parent.getSuccessors(om);

        while (iterator.hasNext())
        {
            POSNode nodeIt = (POSNode)iterator.next();
            List array = getSelectedElementsArray(om, nodeIt, type);
            ArrayList etList = new ArrayList();
            for (int i = 0; i < array.size(); i++)
            {
                Persistent obj = (Persistent)array.get(i);
                ArrayList<POSNode> nodeList = getNodeListByEt(obj);
                // register this node for every element
                if (nodeList != null)
                {
                    nodeList.add(nodeIt);
                }
                else
                {
                    notExpectedElements.add(obj);
                }

                etList.add(obj);
            }
            nodeEtMap.put(nodeIt, etList);
        }
    }

    /** Print both maps to standard out*/
    public void print()
    {
        // printing starts true, so output goes to standard out unless setPrinting(false) is
        // called.
        if (printing)
        {
            Iterator iterator = etNodeMap.keySet().iterator();
            System.out.println("\n\n");
            String out = "";
            while (iterator.hasNext())
            {
                Persistent obj = (Persistent)iterator.next();
                out = "ET: " + obj + " Nodes: ";
                ArrayList<POSNode> list = getNodeListByEt(obj);
                for (int i = 0; i < list.size(); i++)
                {
                    POSNode node = list.get(i);
                    out += node.getIdString() + ",";
                }
                System.out.println(out);
            }
            iterator = nodeEtMap.keySet().iterator();
            while (iterator.hasNext())
            {
                POSNode nodeIt = (POSNode)iterator.next();
                out = "Node: " + nodeIt.getIdString() + " Ets: ";
                ArrayList etList = getEtListByNode(nodeIt);
                for (int i = 0; i < etList.size(); i++)
                {
                    Persistent obj = (Persistent)etList.get(i);
                    out += obj + ",";
                }
                System.out.println(out);
            }
        }

    }

    /** TRUE: print maps */
    public void setPrinting(boolean print)
    {
        printing = print;
    }


}
