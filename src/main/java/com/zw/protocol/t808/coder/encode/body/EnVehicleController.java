/*
 * Builds a vehicle control body in one of two layouts chosen by the control type. Type 0xF3 gets a
 * multi-field sensor control record, and every other type gets a single sign byte.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.VehicleController;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnVehicleController extends T808EnCodeBody {

    private VehicleController vehicleController;

    public EnVehicleController(VehicleController controller) {
        this.vehicleController = controller;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();

        // The null check comes first because comparing a null Integer with an int would throw
        // while unboxing.
        if(vehicleController.getType() != null && 0xF3 == vehicleController.getType()){
            body.writeByte(vehicleController.getType());
            body.writeByte(vehicleController.getSensorId());
            body.writeByte(0x06);
            body.writeByte(vehicleController.getControlBits());
            body.writeByte(vehicleController.getControlStauts());
            // The IO control value is written as 2 bytes, followed by a 2-byte control time.
            body.writeShort(vehicleController.getIoControl());
            // no control time given: send 0xFFFF
            if(vehicleController.getControlTime() == null){
                body.writeShort(0XFFFF);
            }else {
                body.writeShort(vehicleController.getControlTime());
            }
        }else{
            // Here only the sign byte is written, and the type itself is not sent.
            body.writeByte(vehicleController.getSign());
        }

        return body;
    }
}
