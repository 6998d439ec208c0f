// Linear card: fields stacked in order, a weighted field shares the leftover height.
module.exports = function CardLinear(arg) {
    this.platformInit = function () {
        var card = _createCard("linear");
        var text = function (id, weight) {
            return fieldFactory.createInstance({id: id, type: "text", value: id, weight: weight});
        };
        card.setFields([text("a", 0), text("b", 0)]);
        card.addField(text("w", 2), 1);
        _display(card, "default");
    };
};
