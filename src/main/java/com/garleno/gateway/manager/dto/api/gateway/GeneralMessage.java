/*
 * Abstract base for gateway-to-server messages. Jackson reads the JSON "command" property to pick
 * the concrete class, e.g. "register" gives RegisterEvent and "postServerCommandResult" gives
 * CommandResult. Unknown fields are ignored on this base and its subclasses. Under XML binding the
 * root element is named "gateway-to-server-command".
 */
package com.garleno.gateway.manager.dto.api.gateway;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="gateway-to-server-command")
@JsonTypeInfo (
		use = JsonTypeInfo.Id.NAME, 
		include = JsonTypeInfo.As.PROPERTY, 
		property = "command")
		@JsonSubTypes({ 
			// Subtype names must match the values gateways send, and agree with COMMAND_NAME
			// constants such as ActivateEvent's "activate". By Jackson's default, a "command"
			// value not listed here fails deserialization.
			@JsonSubTypes.Type(value = AddDeviceEvent.class,				name = "addDevice"),
			@JsonSubTypes.Type(value = DeviceStatusEvent.class,				name = "deviceStatus"),
			@JsonSubTypes.Type(value = PostMeasurementsEvent.class, 		name = "postMeasurements"),
			@JsonSubTypes.Type(value = CommandRequest.class, 				name = "getServerCommand"),
			@JsonSubTypes.Type(value = CommandResult.class, 				name = "postServerCommandResult"),
			@JsonSubTypes.Type(value = PostDiagnosticInfoEvent.class,		name = "postDiagInfo"),
			@JsonSubTypes.Type(value = RegisterEvent.class,					name = "register"),
			@JsonSubTypes.Type(value = ActivateEvent.class,					name = "activate"),
			@JsonSubTypes.Type(value = SensorReportResult.class,			name = "sensorReport"),
			@JsonSubTypes.Type(value = FindSensorResult.class,				name = "findSensor"),
			@JsonSubTypes.Type(value = BootFinishedEvent.class,				name = "bootFinished")
		})
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class GeneralMessage {

    // The no-arg constructor lets Jackson instantiate subclasses.
    public GeneralMessage() {
    }
}
