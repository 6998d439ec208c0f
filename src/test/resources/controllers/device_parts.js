// Shows a card whose field reports what a device part gave; the argument picks the part.
module.exports = function DeviceParts(arg) {
    this.platformInit = function () {
        var out = fieldFactory.createInstance({id: "out", type: "text", value: "waiting " + arg});
        var card = _createCard("default");
        card.setFields([out]);
        _display(card, "default");
        var callback = {
            onSuccess: function (result) {
                out.value = arg + " ok " + result;
            },
            onFail: function (error) {
                out.value = arg + " failed " + error;
            }
        };
        if (arg == "scan") _scanBarcode(callback);
        if (arg == "position") location.getCurrentPosition(callback);
        if (arg == "track") location.startTracking(0, callback);
        if (arg == "device") {
            out.value = [device.getId(), device.getManufacturer(), device.getModel(), device.getOsVersion(),
                device.getSdkVersion(), device.isTablet(), device.getLanguage()].join("|");
        }
        if (arg == "connection") out.value = connectionModule.getConnectionType() + " " + connectionModule.isConnected();
    };
};
