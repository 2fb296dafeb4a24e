package com.cr.compass.server.apis;

import com.cr.compass.server.apis.exception.IllegalOperationCombinationException;
import com.cr.compass.server.apis.exception.MissingOperationException;
import com.cr.compass.server.apis.exception.MissingRequestAttributeException;
import com.cr.compass.server.communication.request.Operation;
import com.cr.compass.server.communication.request.Request;
import com.cr.compass.server.communication.request.RequestImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represent the REX request stack. A request represent an operation in some way.
 * Instances of this class will handle building and feeding of request,
 * based on the current operation stack provided by an instance of OperationFactory
 * over the {@link OperationFactoryImpl}.Currently only a serial build of
 * the request stack will be supported.
 */
public class RequestManagerImpl implements RequestManager {
	
	/** list that stores the request */
	private List<RequestImpl> requestStack = new ArrayList<RequestImpl>();
	/**
	 * Parallel to requestStack, one entry per operation, but built without the write flag and
	 * search item; rebuildRequests copies these back so a stack can be replayed without repeating
	 * the write.
	 */
	private List<RequestImpl> requestStackClone = new ArrayList<RequestImpl>();

	/* reference to the operation factory */
	private OperationFactory opFac;

	/**
	 * Default constructor that just takes care of building the RequestManager,
	 * all other operations have to be invoked outside.
	 */
	public RequestManagerImpl() {
		// The factory is created empty here, so its operation stack must be filled from outside
		// before submit is called.
		opFac = new OperationFactoryImpl();
	}

	/**
	 * Constructor that takes the configuration string of the
	 * {@link OperationFactoryImpl} to build.
	 * 
	 * @param configuration Configuration string for the operation factory.
	 * @see OperationFactoryImpl
	 */
	public RequestManagerImpl(String configuration) {
		opFac = new OperationFactoryImpl(configuration);
	}

	/**
	 * This method builds the request stack, one request is built for each operation
	 * of the operation stack of the provided {@link OperationFactory}. Only the first
	 * operation gets the write flag and the search item, the following ones are built
	 * without them.
	 * @param useItem Write vs. read operation flag.
	 * @param searchItem Search item extracted from the input dialog.
	 * @throws MissingRequestAttributeException  Attributes provided for the request does not match the needed attributes, which
	 * were defined over the system configuration file.
	 */
	private void buildRequestStack(boolean useItem, String searchItem)
			throws MissingRequestAttributeException {
		// The stack is walked in the factory's order, and the first request built is the first one
		// getCurrentRequest hands out.
		Iterator<String> iter = opFac.getOperationStack().iterator();
		while (iter.hasNext()) {
			String op = iter.next();
			Operation otmp = opFac.buildOperation(op, useItem, searchItem);
			// Only the first operation gets the write flag and the search item; clearing them here
			// means later operations are always built as reads with a null item.
			useItem = false;
			searchItem = null;
			RequestImpl requestTemp = new RequestImpl();
			requestTemp.setOperation(otmp);
			requestTemp.setType(1);
			
			//Creates a Clone of the created OperationObject to be able to reset the searchItem for further Requests
			Operation opClone = opFac.buildOperation(op, false, null);
			RequestImpl requestTemp2 = new RequestImpl();
			requestTemp2.setOperation(opClone);
			requestTemp2.setType(1);
			
			// Both lists grow together, so index i in each refers to the same operation.
			requestStack.add(requestTemp);
			requestStackClone.add(requestTemp2);
		}

	}

	/**
	 * Returns the request at the beginning of the stack. The request is removed
	 * from the stack automatically to enable an easy to handle loop to extract
	 * requests one by one over the {@link List#isEmpty} method for the stop condition.
	 *
	 * @return Request extracted from the stack, if there are no more request available null.
	 */
	public Request getCurrentRequest() {
		// When the stack is empty this returns null instead of throwing, and callers use that null
		// to fall back to another screen.
		if (!requestStack.isEmpty()) {
			Request req = (Request) requestStack.get(0);
			// Removing the head means each request is handed out once; an operation stack of three
			// gives three non-null calls, then null.
			requestStack.remove(0);
			return req;
		}
		return null;
	}

	/**
	 * Returns the instance of the current {@link OperationFactory}.
	 * @return Associated operation factory.
	 * @see OperationFactoryImpl
	 */
	public OperationFactory getOperationFactory() {
		return opFac;
	}

	/**
	 * Refills the request stack with the requests built without search item.
	 */
	public void rebuildRequests()
	{
		// Refills the stack with the clone objects themselves, not with copies, so a request taken
		// after this is the same instance stored in requestStackClone.
		this.requestStack.clear();
		for(int i = 0; i < this.requestStackClone.size(); i++)
		{
			this.requestStack.add(requestStackClone.get(i));
		}
	}
	
	/**
	 * Method to submit an request, whether it is a read or a write operation. The type of the operation
	 * depends on the provided boolean and the provided string is extracted from the dialog.
	 * This method will then initiate the build of the new request stack.
	 * <p>
	 * Important implementation note: This will clear the current stack and  delete any previous request for
	 * processing.
	 * </p>
	 * @param useItem Write vs. read operation flag, if read operation is needed, set false.
	 * @param searchItem Search item extracted from the dialog.
	 * @throws IllegalOperationCombinationException Check for operation stack failed over factory.
	 * @throws MissingOperationException Operation stack empty or null.
	 * @throws MissingRequestAttributeException Attributes for request missing.
	 */
	public void submit(boolean useItem, String searchItem)
			throws MissingRequestAttributeException,
			IllegalOperationCombinationException, MissingOperationException {
		// The stack is checked before anything is cleared, so if checkStack throws, the previous
		// requests stay in place.
		opFac.checkStack(); // throws IOCE and MOE
		requestStack.clear(); // delete previous requests if present
		// The clones are cleared as well, so rebuildRequests never replays operations from an
		// earlier submit.
		requestStackClone.clear();
		buildRequestStack(useItem, searchItem); // throws MRAE
	}

	@Override
	public String toString() {
		StringBuilder strBuf = new StringBuilder("Current request manager status:\n");
		strBuf.append("\tSelected operations ");
		strBuf.append(opFac.getOperationStack().toString());
		strBuf.append("\n");
		strBuf.append("\tSelected attributes ");
		strBuf.append(opFac.getAllAttributes().toString());
		strBuf.append("\n");
		return strBuf.toString();
	}
	
}
