/*
 * Keeps the open search screens of one screen, oldest first, and changes that list only through
 * static methods that accept a null handler. addSearchRequest creates a handler on first use and
 * returns it, so callers must keep the returned reference. placeCommandToLastSearchRequest parks a
 * command on the newest screen, relinkAllSearchRequests moves every screen under a new parent, and
 * searchRequestHandled removes a finished screen.
 */
package com.cr.compass.operational.userinterface;

import java.util.ArrayList;

public class SearchRequestHandler {

	/**
	 * Index 0 is the oldest request and the end is the newest, which is the entry
	 * placeCommandToLastSearchRequest picks.
	 */
	ArrayList<SearchScreen> searchRequests;

	public SearchRequestHandler() {
		this.searchRequests = new ArrayList<SearchScreen>();
	}

	static SearchRequestHandler addSearchRequest(SearchRequestHandler handler, SearchScreen request) {
		SearchRequestHandler h = handler;
		if (h == null) {
			h = new SearchRequestHandler();
		}
		h.searchRequests.add(request);
		return h;
	}

	static void initSearchRequests(SearchRequestHandler handler) {
		if (handler != null) handler.searchRequests.clear();
	}

	/**
	 * With an open search the command is parked on the newest screen and an empty COMMANDHANDLED is
	 * returned in its place; with none the command is returned unchanged.
	 */
	static Command placeCommandToLastSearchRequest(SearchRequestHandler handler, Command newCommand) {
		if (handler != null && handler.searchRequests.size() > 0) {
			int last = handler.searchRequests.size() - 1;
			SearchScreen request = handler.searchRequests.get(last);
			request.setPendingCommand(newCommand);
			return new Command(ScreenCommandConstants.COMMANDHANDLED, "", "");
		}
		else {
			return newCommand;
		}
	}

	static void relinkAllSearchRequests(SearchRequestHandler handler, Screen newParent) {
		if (handler != null) {
			for (SearchScreen search : handler.searchRequests) {
				search.changeParent(newParent);
				// The question is looked up again on the new parent by its description, so the
				// screen refers to that parent's Question rather than the old parent's.
				search.setSearchQuestion(newParent.getCurrentQuestion(search.getSearchQuestion().getDescription()));
			}
		}
	}

	static void searchRequestHandled(SearchRequestHandler handler, SearchScreen screen) {
		if (handler != null && handler.searchRequests.size() > 0) {
			// The first entry is removed by index; any other screen is removed with
			// remove(Object), which compares with equals.
			if (handler.searchRequests.get(0) == screen) {
				handler.searchRequests.remove(0);
			}
			else {
				handler.searchRequests.remove(screen);
			}
		}
	}
}
