module.exports = function Restart(arg) {
    this.platformInit = function () {
        _restart({page: "2"});
    };
};
