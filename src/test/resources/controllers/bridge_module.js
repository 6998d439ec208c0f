// A module of _design/app, with a value that differs each time it runs.
module.exports = {name: "bridge module", stamp: String(Math.random())};
