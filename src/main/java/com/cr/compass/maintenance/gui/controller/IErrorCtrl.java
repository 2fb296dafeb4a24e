package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.maintenance.gui.session.DefaultController;

import java.util.HashSet;

/**
 * A controller whose edit controllers can hold errors; a tab with outstanding errors stays open.
 */
public interface IErrorCtrl
{
	/**
	 * These are the edit controllers that currently hold errors.
	 */
	public HashSet<DefaultController> getErrorCtrls();
}
