// A card with one text field, shown in the display mode given as the argument, or
// {mode, label} when another controller navigates here.
module.exports = function BridgeCard(arg) {
    this.platformInit = function () {
        var mode = arg.mode || String(arg);
        var card = _createCard("default");
        card.setFields([fieldFactory.createInstance({id: "label", type: "text", value: arg.label || mode})]);
        _display(card, mode);
    };
};
