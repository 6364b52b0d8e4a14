/*
 * Checks the text and icon colours that EventListItemModelUtil.setMark gives the mark item it
 * appends for a named column of a row.
 */
package com.jaldelor.ess.service.util.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.ess.service.util.model.EventListItemModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventListItemModelUtilTest {

    @Test
    void aMarkIsGreyTextOnAWhiteIcon() {
        FieldSetEntity row = new FieldSetEntity();
        row.setValue("leave_type", "Annual");
        List<EventListItemModel.EventListItemELModel<Object>> marks = new ArrayList<>();
        EventListItemModelUtil.setMark(row, marks, "leave_type");
        // Both colours are joined into one string so a single assertion reports them together.
        assertEquals("#9E9E9E #FFFFFF", marks.get(0).getTextColor() + " " + marks.get(0).getIconBgColor());
    }
}
