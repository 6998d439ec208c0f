// Tabs or container card (by the argument) hosting two default cards.
module.exports = function CardNested(type) {
    this.platformInit = function () {
        var card = _createCard(type);
        var child = function (title) {
            var c = _createCard("default");
            c.title = title;
            c.setFields([fieldFactory.createInstance({id: title, type: "text", value: title})]);
            return c;
        };
        card.setCards([child("One"), child("Two")]);
        card.eventHandler = {
            onEvent: function (name, params) {
                toast(name + ":" + params[0]);
            }
        };
        _display(card, "default");
    };
};
