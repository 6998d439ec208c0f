// Creates a card of each type and shows the class each one wraps.
module.exports = function BridgeTypes(arg) {
    this.platformInit = function () {
        var types = ["default", "home", "listAdapter", "grid", "tabs", "webView", "container", "gallery",
            "recordImageVideo", "recordAudio", "linear", "videoconference"];
        var names = [];
        for (var i = 0; i < types.length; i++) {
            names.push(_createCard(types[i]).wrappedClass.simpleName);
        }
        var card = _createCard("default");
        card.setFields([fieldFactory.createInstance({id: "types", type: "text", value: names.join(",")})]);
        _display(card, "default");
    };
};
