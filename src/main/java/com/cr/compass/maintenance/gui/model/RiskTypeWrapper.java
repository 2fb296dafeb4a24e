/*
 * Wraps either a risk type or a plain choice string so that either can sit in a wizard combo box,
 * with equality, hashing and display text all driven by whichever of the two the constructor was
 * given. The transaction object manager is kept only to render the risk type's text.
 */
package com.cr.compass.maintenance.gui.model;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

/**
 * Objects of this class represent the retlation between a RiskType and
 * a wrapper used in the wizard to put in the Compo boxes.
 */
public class RiskTypeWrapper implements Wrapped
{

	private RiskType riskType = null;
	private TransactionObjectManager tom = null;
	private String choose = null;

	public RiskTypeWrapper(TransactionObjectManager tom, RiskType riskType)
	{
		this.tom = tom;
		this.riskType = riskType;
	}

	public RiskTypeWrapper(TransactionObjectManager tom, String choose)
	{
		this.tom = tom;
		this.choose = choose;
	}

	/**
	 * Two wrappers match when both hold equal risk types, or else when both hold equal choice
	 * strings. A risk-type wrapper never equals a choice-only wrapper, because the side without a
	 * choice string makes the second test fail.
	 */
	public boolean equals(Object object)
	{
		if (object instanceof RiskTypeWrapper)
		{
			RiskType toCompare = ((RiskTypeWrapper) object).getRiskType();
			if (null != toCompare && null != riskType)
			{
				return riskType.equals(toCompare);
			}
			else
			if (null != choose && null != (((RiskTypeWrapper) object).getChoose()))
			{
				return choose.equals(((RiskTypeWrapper) object).getChoose());
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	public String getChoose()
	{
		return choose;
	}

	public RiskType getRiskType()
	{
		return riskType;
	}

	public int hashCode()
	{
		// Choice-only wrappers all hash to 0, so equal choice wrappers still get equal hashes.
		if (null != riskType)
		{
			return riskType.hashCode();
		}
		else
		{
			return 0;
		}
	}

	public String toString()
	{
		if (null != riskType)
		{
			return PrettyPrintHelper.prettyPrintSingleLine(riskType, tom, LanguageManager.getMainLocale());
		}
		else
		if (null != choose)
		{
			return choose;
		}
		else
		{
			return null;
		}
	}

}
