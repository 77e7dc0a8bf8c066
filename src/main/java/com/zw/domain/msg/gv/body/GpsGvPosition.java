/*
 * Extends GvLocationMsgBody with accuracy and a cell list. Because callSuper is true, equals and
 * hashCode also compare the inherited fields.
 */
package com.zw.domain.msg.gv.body;

import com.zw.domain.msg.gv.GvLocationMsgBody;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class GpsGvPosition extends GvLocationMsgBody {
    private String gpsAccuracy;
    private String reserved;
    private List<GpsGvLBS> lbsList;
}
