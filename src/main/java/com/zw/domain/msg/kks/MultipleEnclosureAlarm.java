package com.zw.domain.msg.kks;

import lombok.Data;

/**
 * Adds enclosureID. Lombok's equals, hashCode and toString here cover only enclosureID.
 */
@Data
public class MultipleEnclosureAlarm extends SingleEnclosureAlarm {
    private Integer enclosureID;
}
