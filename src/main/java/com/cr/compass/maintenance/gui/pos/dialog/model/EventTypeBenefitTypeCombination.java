/*
 * Pairs an event type with a benefit type, either of which may be null, and orders such pairs
 * alphabetically by their display text, so sorted lists show them by name.
 */
package com.cr.compass.maintenance.gui.pos.dialog.model;

import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;

public class EventTypeBenefitTypeCombination implements Comparable<EventTypeBenefitTypeCombination>
{
    EventType eventType;
    BenefitType benefitType;

    public EventTypeBenefitTypeCombination(EventType eventType, BenefitType benefitType)
    {
        this.eventType=eventType;
        this.benefitType=benefitType;
    }

    @Override
    public String toString()
    {
        String rc = "";

        String btString = "";
        if(benefitType!=null)
        {
            btString = benefitType.toString();
        }

        String etString = "";
        if(eventType!=null)
        {
            etString = eventType.toString();
        }

        // The separator is added only when both parts have text: event "E" with benefit "B" gives
        // "E / B", while a null benefit gives just "E".
        if((etString.length()>0)&&(btString.length()>0))
        {
            rc=etString+" / "+btString;
        }
        else
        {
            rc=etString+btString;
        }

        return rc;
    }

    public BenefitType getBenefitType()
    {
        return benefitType;
    }

    public EventType getEventType()
    {
        return eventType;
    }

    /**
     * Compares the toString texts, so two pairs with the same display text compare as equal even
     * if they hold different objects.
     */
    public int compareTo(EventTypeBenefitTypeCombination other)
    {
        String otherText = other.toString();
        String thisText = this.toString();

        int rc = -1;

        if(thisText!=null)
        {
            rc = thisText.compareTo(otherText);
        }

        return rc;
    }
}
